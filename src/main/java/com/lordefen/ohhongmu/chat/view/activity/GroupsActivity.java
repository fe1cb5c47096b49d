/*
 * Shows the groups the user has joined and links to group chat, group search, group creation and
 * public-group screens. initView builds an adapter over the shared `groups` list and then asks the
 * presenter for the groups. The presenter answers through `onLoadGroupSuccess`, which appends the
 * groups on the main thread, or through `onLoadGroupFailed`, which sends message 1 to `handler` to
 * show a toast. A pull-to-refresh sends message 0 from a background thread. For either message,
 * the handler first stops the refresh spinner on the main thread.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.basemodule.widget.ScrollListView;
import com.lordefen.ohhongmu.chat.view.iview.IGroupView;
import com.lordefen.ohhongmu.chat.view.presenter.GroupPresenterIMPL;
import com.lordefen.ohhongmu.chat.view.presenter.IGroupPresenter;
import com.lordefen.ohhongmu.ease.adapter.EaseGroupAdapter;
import com.lordefen.ohhongmu.utils.LogIM;
import com.lordefen.searchmodule.search.activity.SearchIntentActivity;

import com.lordefen.ohhongmu.R;

import app.user.GroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组列表
 */
public class GroupsActivity extends MyBaseActivity implements IGroupView {

    private static final String TAG = GroupsActivity.class.getSimpleName();
    private ScrollListView lv_groups;
    private EaseGroupAdapter adapter;
    /**
     * Same list instance given to EaseGroupAdapter, so appending here and then calling
     * notifyDataSetChanged updates the rows; row clicks index it by position.
     */
    private List<GroupInfo> groups;
    private IGroupPresenter presenter;
    private RelativeLayout rl_search;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Builds only an explicit intent for this screen; the caller decides how to start it.
     */
    public static Intent newInstance(Activity activity) {
        return new Intent(activity, GroupsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.chat_groups_activity;
    }

    /**
     * Built during activity construction on the main thread, so messages sent from any thread run
     * there and may touch views. It uses swipeRefreshLayout, so it must not get a message before
     * initView has run.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 取消刷新效果
            swipeRefreshLayout.setRefreshing(false);
            // 0 marks the end of a refresh and is only logged; 1 marks a failed group load and
            // shows a toast.
            switch (msg.what) {
                case 0:
                    Log.e("group","groups refresh");
                    break;
                case 1:
                    Toast.makeText(GroupsActivity.this, R.string.Failed_to_get_group_chat_information, Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        getTitleBack().setVisibility(View.VISIBLE);
        getTitleName().setText(getString(R.string.has_joined_groups));
        // Must exist before the adapter is built, because the adapter is bound to this exact list.
        groups = new ArrayList<>();
        lv_groups = (ScrollListView) findViewById(R.id.groups_list);
        adapter = new EaseGroupAdapter(this, groups);
        lv_groups.setAdapter(adapter);
        presenter = new GroupPresenterIMPL(this);
        // Results arrive later through onLoadGroupSuccess or onLoadGroupFailed, not as a return
        // value.
        presenter.getGroupList();
        lv_groups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row position equals the index in groups, because the adapter shows this same
                // list in order.
                GroupInfo group = groups.get(position);
                LogIM.INSTANCE.i("跳转到群组聊天界面  群组id为",group.getAccount());
                if (group != null){
                    Intent intent = new Intent(GroupsActivity.this,ChatActivity.class);
                    // ChatActivity gets chat type 1, the group account as "userId", and the group
                    // name.
                    intent.putExtra("chatType", 1);
                    intent.putExtra("userId", group.getAccount());
                    intent.putExtra("groupName", group.getGroup_name());
                    startActivityForResult(intent, 0);
                }
            }
        });

        rl_search = (RelativeLayout) findViewById(R.id.search_group);
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen with type 1.
                startActivity(new Intent(GroupsActivity.this, SearchIntentActivity.class).putExtra("type", 1));
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        // The refresh spinner cycles through these four colours.
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The background thread only sends message 0; the handler then clears the spinner
                // on the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                }.start();
            }
        });
    }

    /**
     * Picks the target screen from the id of the clicked view; other ids do nothing.
     */
    public void execute(View view) {
        int id = view.getId();
        if (id == R.id.create_group) {
            startActivity(new Intent(GroupsActivity.this, NewGroupActivity.class));
        } else if (id == R.id.add_group) {
            // 点击进入参加新的群聊
            startActivity(new Intent(GroupsActivity.this, PublicGroupsActivity.class).putExtra("type", 0));

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //获取群列表
    @Override
    public void onLoadGroupSuccess(final List<GroupInfo> myGroups) {
        // A null result leaves the list and adapter untouched.
        if (myGroups == null){
            return ;
        }
        // Entries are appended after what the list already holds, in the order received.
        // Posted with runOnUiThread so the list is changed and the adapter notified on the main
        // thread, whichever thread delivers this callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (GroupInfo groupInfo : myGroups) {
                    groups.add(groupInfo);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onLoadGroupFailed(String error) {
        LogIM.INSTANCE.e("获取群组列表失败",error);
        // Sent through the handler so that the toast and the spinner reset run on the main thread.
        handler.sendEmptyMessage(1);
    }
}
