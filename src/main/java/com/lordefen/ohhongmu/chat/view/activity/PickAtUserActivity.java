/*
 * Shows the members of one group so the user can pick one, and returns that member to the caller.
 * initView reads the group id from the launching intent and asks the presenter for the members.
 * The presenter answers through the IPickUserView callback of the same name, which builds the
 * list. Tapping a row sets RESULT_OK with the member's account and remark and closes the screen,
 * so callers start it for a result and read the "username" and "nickName" extras.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.ohhongmu.chat.adapter.PickUserAdapter;
import com.lordefen.ohhongmu.chat.presenter.PickUserPresenter;
import com.lordefen.ohhongmu.chat.presenter.PickUserPresenterImpl;
import com.lordefen.ohhongmu.chat.view.iview.IPickUserView;
import com.hyphenate.easeui.utils.GroupEventHelper;

import com.lordefen.ohhongmu.R;

import app.user.GroupInfo;
import app.user.UserInfo;

import java.util.List;

/**
 * pick contact Activity
 */

public class PickAtUserActivity extends MyBaseActivity implements IPickUserView {

    private PickUserPresenter presenter;
    private ListView listView;
    String groupId;
    private PickUserAdapter adapter;
    GroupInfo group;

    /**
     * Builds the launch intent only; callers must add a "groupId" string extra, because initView
     * reads it and passes it on to the presenter as is.
     */
    public static Intent getInstance(Activity activity) {
        return new Intent(activity, PickAtUserActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_pick_at_user;
    }

    @Override
    protected void initView() {
        getTitleBack().setVisibility(View.VISIBLE);
        getTitleName().setText(getString(R.string.pick_contacts));
        groupId = getIntent().getStringExtra("groupId");
        group = GroupEventHelper.getInstance().getGroup(groupId);
        presenter = new PickUserPresenterImpl(this);
        presenter.getGroupMembers(groupId);

    }

    @Override
    public void getGroupMembers(String result, String page, List<UserInfo> data) {
        // Each callback builds a fresh adapter and click listener over the delivered list,
        // replacing any set by an earlier call.
        adapter = new PickUserAdapter(data, this);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from the same adapter that was just set, so it indexes the
                // delivered data list.
                UserInfo member = adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("username", member.getAccount());
                intent.putExtra("nickName", member.getRemark());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
