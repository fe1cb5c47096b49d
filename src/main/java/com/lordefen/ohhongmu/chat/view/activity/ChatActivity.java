package com.lordefen.ohhongmu.chat.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lordefen.basemodule.common.BaseActivity;
import com.lordefen.ohhongmu.R;
import com.lordefen.ohhongmu.chat.view.fragment.ChatFragment;

/**
 * Hosts the chat with one user or group. Extras (passed on to the fragment): chatType (0 single,
 * 1 group), userId (the user or group account), nickname, avatar, forward_msg_id; "groupName" is
 * taken as the nickname when no nickname is given.
 */
@Route(path = "/chat/ChatActivity")
public class ChatActivity extends BaseActivity {
    /**
     * The open chat screen, so group screens can close it when the group is left; null when none
     * is open.
     */
    public static ChatActivity activityInstance;
    private ChatFragment chatFragment;
    private String toChatUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        activityInstance = this;
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        if (args.getString("nickname") == null && args.getString("groupName") != null) {
            args.putString("nickname", args.getString("groupName"));
        }
        toChatUsername = args.getString("userId");
        chatFragment = new ChatFragment();
        chatFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }

    /**
     * Another chat opened while this one is on top replaces it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String username = intent.getStringExtra("userId");
        if (username != null && !username.equals(toChatUsername)) {
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        chatFragment.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }
}
