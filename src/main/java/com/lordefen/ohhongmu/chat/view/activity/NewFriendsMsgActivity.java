/*
 * Lists incoming friend requests and notices. initView sets up the empty-state texts and asks an
 * InviteMessageDao for the stored messages, passing this activity as its NewFriendView.
 * getMessagesList drops entries without a reason and shows either the list or the empty-state
 * panel. A static msgActivity reference lets other code reach the live instance, and
 * onActivityResult marks one row as handled when a REQUEST_ADD_FRIEND result carries its position.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.ohhongmu.chat.adapter.NewFriendsMsgAdapter;
import com.lordefen.searchmodule.search.activity.SearchIntentActivity;
import com.hyphenate.easeui.model.InviteMessageDao;
import com.hyphenate.easeui.model.NewFriendView;

import com.lordefen.ohhongmu.R;

import app.user.ApplyMessage;

import java.util.Iterator;
import java.util.List;

/**
 * 新的朋友申请与通知
 */
@Route(path = "/chat/NewFriendsMsgActivity")
public class NewFriendsMsgActivity extends MyBaseActivity implements NewFriendView {

    private ListView listView;
    private NewFriendsMsgAdapter adapter;
    LinearLayout ll_main, none;
    TextView none_text;
    /**
     * Request code matched in onActivityResult; a result with this code and RESULT_OK is expected
     * to carry the list "position" of the request it settled.
     */
    public static final int REQUEST_ADD_FRIEND = 10086;
    /**
     * Set in onCreate and cleared in onDestroy while it still points at this instance.
     */
    public static Activity msgActivity;

    @Override
    protected int initLayoutId() {
        return R.layout.chat_new_friends_msg_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msgActivity = this;
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, so destroying an older instance after a newer one
        // has started does not wipe the newer reference.
        if (msgActivity == this) {
            msgActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.list);
        ll_main = (LinearLayout) findViewById(R.id.ll_new_friend);
        none = (LinearLayout) findViewById(R.id.none);
        none_text = (TextView) findViewById(R.id.none_text);
        none_text.setText(getString(R.string.no_friend_application));
        getTitleName().setText(getString(R.string.contact_new_friend));
        getTitleBack().setVisibility(View.VISIBLE);
        // The activity is passed both as context and as the NewFriendView that receives the list
        // in getMessagesList.
        InviteMessageDao inviteMessageDao = new InviteMessageDao(this, this);
        getRightImg().setImageResource(R.drawable.contacts_icon_addfriend);
        inviteMessageDao.getMessagesList();
    }

    public void searchFriendClick(View view) {

        // Opens the search screen with type 0.
        Intent intent = new Intent(this, SearchIntentActivity.class).putExtra("type", 0);
        startActivity(intent);

    }

    public void execute(View v) {
        if (v.getId() == R.id.rightImg) {
            startActivity(new Intent(this, AddFriendActivity.class));
        }
    }

    @Override
    public void getMessagesList(final List<ApplyMessage> msgs) {
        // Updates views, so the whole body is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Filters the passed list in place: with three messages of which one has a null or
                // empty reason, two remain and are shown.
                if (msgs != null) {
                    // 移除没有申请理由的消息
                    Iterator<ApplyMessage> iterator = msgs.iterator();
                    while (iterator.hasNext()) {
                        if (TextUtils.isEmpty(iterator.next().getReason())) {
                            iterator.remove();
                        }
                    }
                }
                // A null list and a list emptied by the filter both end in the empty-state panel.
                if (msgs != null && msgs.size() != 0) {
                    none.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);
                    // The adapter exists only after a non-empty list has arrived, and
                    // onActivityResult relies on it being set.
                    adapter = new NewFriendsMsgAdapter(NewFriendsMsgActivity.this, 1, msgs);
                    listView.setAdapter(adapter);
                } else {
                    none.setVisibility(View.VISIBLE);
                    ll_main.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ADD_FRIEND) {
                // -1 is the default when the extra is absent, and nothing changes then; otherwise
                // that row's status is set to 1 and the list is redrawn.
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    adapter.getItem(position).setStatus(1);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
