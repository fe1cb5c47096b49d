/*
 * Shows every member of a group in a grid, with optional add and remove tiles, and runs the add
 * and remove flows. initView reads the member list and flags from the Intent and tags each entry
 * so GroupMemberAdapter knows to draw it as a member, an add tile or a remove tile. Both tiles
 * open GroupPickContactsActivity. The picked ids return in onActivityResult and are sent to
 * GroupsPresenter while a loading dialog is shown. The presenter answers in addResult or
 * deleteMember, and on success these reload the members through getGroupMembers, which rebuilds
 * mlist in place and notifies the adapter. The other IGroupDetailView callbacks are left empty
 * here.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.basemodule.widget.LoadingDialog;
import com.lordefen.ohhongmu.chat.adapter.GroupMemberAdapter;
import com.lordefen.ohhongmu.chat.presenter.GroupsImpl;
import com.lordefen.ohhongmu.chat.presenter.GroupsPresenter;
import com.lordefen.ohhongmu.chat.view.iview.IGroupDetailView;
import com.hyphenate.easeui.widget.EaseExpandGridView;

import com.lordefen.ohhongmu.R;

import app.user.GroupInfo;
import app.user.UserInfo;

import java.util.List;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Description: 显示群内所有的群成员
 */

public class AllGroupMembersActivity extends MyBaseActivity implements IGroupDetailView {

    /**
     * The adapter is built over mlist itself, so after mlist is edited in place, the grid changes
     * once notifyDataSetChanged is called.
     */
    GroupMemberAdapter adapter;
    EaseExpandGridView gridView;
    /**
     * The presenter reports back to this activity through the IGroupDetailView callbacks.
     */
    private GroupsPresenter presenter = new GroupsImpl(this);
    List<UserInfo> mlist;
    String groupId;
    /**
     * isAdd and isMinus control whether the add and remove tiles appear, both at start-up and
     * after each reload.
     */
    boolean isAdd;
    boolean isMinus;
    private static final int REQUEST_CODE_ADD_USER = 0;
    private static final int REQUEST_CODE_DELETE_MEMBERS = 2;
    boolean isFriend;
    /**
     * Taken from the "members" int extra, defaulting to 0, and used only in the title.
     */
    String member_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The list arrives as a Serializable extra and is iterated right away, so callers must
        // always supply it.
        mlist = (List<UserInfo>) getIntent().getSerializableExtra("data");
        Log.e("members", "members"+mlist);


        // Every non-null entry is first marked as a member. The last one or two entries are then
        // retyped as tiles below.
        for (UserInfo u : mlist) {
            if (u != null) {
                u.setType(GroupMemberAdapter.BODY);
            }
        }
        groupId = getIntent().getStringExtra("groupId");
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        isMinus = getIntent().getBooleanExtra("isMinus", false);
        member_num = String.valueOf(getIntent().getIntExtra("members", 0));
        isFriend = getIntent().getBooleanExtra("isFriend", false);

        getTitleBack().setVisibility(View.VISIBLE);
        // For example, a members extra of 12 gives the group_members text followed by "(12)".
        getTitleName().setText(getString(R.string.group_members) + "(" + member_num + ")");


        gridView = (EaseExpandGridView) findViewById(R.id.group_all_gridView);

        adapter = new GroupMemberAdapter(this, R.layout.chat_group_member_grid, mlist);
        adapter.setAll(true);
        adapter.setFriend(isFriend);
        adapter.setAddClickListener(addClickListener);
        adapter.setMinusClickListener(minusClickListener);

        // The tail entries are turned into tiles, so the list must hold at least one entry, or two
        // when both flags are set. For example, with size 10 and both flags, index 9 becomes MINUS
        // and index 8 becomes ADDITION.
        int size = mlist.size();

        if (isMinus) {
            mlist.get(size - 1).setType(GroupMemberAdapter.MINUS);
            if (isAdd) {
                mlist.get(size - 2).setType(GroupMemberAdapter.ADDITION);
            }
        } else if (isAdd) {
            mlist.get(size - 1).setType(GroupMemberAdapter.ADDITION);
        }

        gridView.setAdapter(adapter);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.all_members_layout;
    }

    /**
     * The adapter calls this when the add tile is tapped. The picker opens in "add" mode, and its
     * result returns under REQUEST_CODE_ADD_USER.
     */
    public View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 进入群组成员选择页面
            startActivityForResult(
                    new Intent(AllGroupMembersActivity.this,
                            GroupPickContactsActivity.class)
                            .putExtra("groupId", groupId).putExtra("type", "add"),
                    REQUEST_CODE_ADD_USER);
        }
    };
    /**
     * Same as the add tile, but the picker opens in "delete" mode and replies under
     * REQUEST_CODE_DELETE_MEMBERS.
     */
    public View.OnClickListener minusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 进入群组成员选择页面
            startActivityForResult(
                    new Intent(AllGroupMembersActivity.this,
                            GroupPickContactsActivity.class)
                            .putExtra("groupId", groupId).putExtra("type", "delete"),
                    REQUEST_CODE_DELETE_MEMBERS);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. data is then read without a null check, so the picker must
        // return an Intent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_USER:// 添加群成员
                    // Both flows read the picked ids from the same "newmembers" extra.
                    String[] addNews = data.getStringArrayExtra("newmembers");
                    addFriends(addNews);
                    break;
                case REQUEST_CODE_DELETE_MEMBERS:// 踢群成员
                    String[] members = data.getStringArrayExtra("newmembers");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.show(AllGroupMembersActivity.this, AllGroupMembersActivity.this.getString(R.string.loading_message));
                        }
                    });
                    // The reply comes to deleteMember, which dismisses the dialog opened just
                    // above.
                    presenter.deleteMemberFormGroup(groupId, members);
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Shows the loading dialog and then asks the presenter to add the ids. The reply comes to
     * addResult.
     */
    public void addFriends(String[] newmembers) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.show(AllGroupMembersActivity.this, AllGroupMembersActivity.this.getString(R.string.loading_message));
            }
        });
        presenter.addOthersGroup(groupId, newmembers);
    }

    @Override
    public void addGroupResult(String type, String s) {

    }

    @Override
    public void getGroupDetail(String type, Object o) {

    }

    @Override
    public void getGroupMembers(String type, GroupInfo groupInfo, String s) {

        // This dismisses the dialog opened by refresh or addResult. mlist is cleared only on
        // success, and the adapter is notified then.
        LoadingDialog.dismiss(AllGroupMembersActivity.this);
        if (type.equals("1")) {
            if (mlist != null) {
                mlist.clear();
            }
            List<UserInfo> data = groupInfo.getMemberList();
            if (data != null) {
                // Each fetched member is tagged as a member before being added back into the
                // shared list.
                for (UserInfo u : data) {
                    u.setType(GroupMemberAdapter.BODY);
                    mlist.add(u);
                }
            }

            // The add tile is appended before the remove tile, keeping the same tail order as
            // initView, where the remove tile is last.
            if (isAdd) {
                UserInfo userInfo = new UserInfo();
                userInfo.setType(GroupMemberAdapter.ADDITION);
                mlist.add(userInfo);
            }
            if (isMinus) {
                UserInfo u = new UserInfo();
                u.setType(GroupMemberAdapter.MINUS);
                mlist.add(u);
            }

            adapter.notifyDataSetChanged();
        } else {
            // On failure, the existing list and grid are left as they were, and the message goes
            // to resultCode.
            resultCode(type, s);
        }
    }

    @Override
    public void exitResult(String type, String s) {

    }

    @Override
    public void dismissResult(String type, String s) {

    }

    @Override
    public void getServerId(@Nullable String code, @Nullable String serverIdOrMsg, @NonNull String url) {

    }

    @Override
    public void addResult(String type, String s) {
        // The dialog from addFriends is closed first. On success, a new dialog is shown and the
        // member list reloaded, and getGroupMembers closes that dialog.
        LoadingDialog.dismiss(AllGroupMembersActivity.this);
        if (type.equals("1")) {
            showToast(getString(R.string.add_success));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.show(AllGroupMembersActivity.this, AllGroupMembersActivity.this.getString(R.string.loading_message));
                    presenter.getGroupMembers(groupId);
                }
            });
        } else {
            resultCode(type, s);
        }
    }

    @Override
    public void changeResult(String type, String s) {

    }

    @Override
    public void getMemberSettingResult(String type, String s, int value) {

    }

    /**
     * Shows a loading dialog and requests the member list. The reply arrives in getGroupMembers,
     * which dismisses the dialog and rebuilds the grid.
     */
    public void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.show(AllGroupMembersActivity.this, AllGroupMembersActivity.this.getString(R.string.loading_message));
                presenter.getGroupMembers(groupId);
            }
        });
    }

    @Override
    public void deleteMember(String type, String s) {
        // The dialog opened before the delete request is closed. On success, refresh reloads the
        // grid, and on failure the message goes to resultCode.
        LoadingDialog.dismiss(AllGroupMembersActivity.this);
        if (type.equals("1")) {
            showToast(getString(R.string.delete_success));
            refresh();
        } else {
            resultCode(type, s);
        }
    }
}
