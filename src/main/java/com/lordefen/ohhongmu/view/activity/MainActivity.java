package com.lordefen.ohhongmu.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.easeui.bean.MBCConversation;
import com.hyphenate.easeui.service.OnUnreadNumChangeListener;
import com.hyphenate.easeui.utils.IMHelper;
import com.lordefen.basemodule.common.BaseActivity;
import com.lordefen.basemodule.common.CommonKeys;
import com.lordefen.ohhongmu.R;

import com.lordefen.ohhongmu.chat.view.fragment.ContactListFragment;
import com.lordefen.ohhongmu.chat.view.fragment.ConversationListFragment;

import app.mine.myinfo.MyInfoFragment;
import app.mine.presenter.AboutPresenter;

/**
 * The main screen: the tab fragments, the unread badge, and the way back to login when the
 * session ends.
 */
@Route(path = "/app/MainActivity")
public class MainActivity extends BaseActivity implements OnUnreadNumChangeListener {
    private final MyInfoFragment myInfoFragment = new MyInfoFragment();
    private final Fragment[] tabs = {new ConversationListFragment(), new ContactListFragment(), myInfoFragment};
    private final int[] tabIds = {R.id.tab_message, R.id.tab_contacts, R.id.tab_mine};
    private TextView unreadView;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (CommonKeys.mainFinishAction.equals(intent.getAction())) {
                ARouter.getInstance().build("/login/LoginActivity").navigation();
                finish();
            } else {
                recreate();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        unreadView = findViewById(R.id.unread_number);
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        showTab(0);
        // The server's settings (the Me tab's rows, the about page) and its system message types.
        AboutPresenter about = new AboutPresenter(myInfoFragment);
        about.getBaseSetting();
        about.getSysList();
        IntentFilter filter = new IntentFilter(CommonKeys.mainFinishAction);
        filter.addAction(CommonKeys.refreshLoginStatus);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        IMHelper.getInstance().setOnUnReadNumChangeListener(this);
        updateUnReadNum();
        if (getIntent().getBooleanExtra(CommonKeys.accountRemoved, false)) {
            ARouter.getInstance().build("/login/LoginActivity").navigation();
        }
    }

    private void showTab(int index) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, tabs[index]).commit();
        for (int i = 0; i < tabIds.length; i++) {
            findViewById(tabIds[i]).setSelected(i == index);
        }
    }

    @Override
    public void updateUnReadNum() {
        int unread = 0;
        for (MBCConversation conversation : IMHelper.getInstance().getAllConversations()) {
            unread += conversation.getUnreadMessageNumber();
        }
        unreadView.setText(String.valueOf(unread));
        unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The tabs start their screens through ARouter with this activity, so the results come here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        IMHelper.getInstance().removeOnUnReadNumChangeListener();
        super.onDestroy();
    }
}
