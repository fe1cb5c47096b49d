/*
 * Shows one chat group's detail screen and edits it: the member grid, the name, intro and notice,
 * owner-only permission toggles, per-user message settings, and the exit and dismiss actions.
 * initView binds the views, fills the local toggles from cached data through isShow, and asks the
 * presenter for the member list. The presenter answers through the view-interface callbacks.
 * getGroupMembers rebuilds groupMembers, which the grid adapter shares, stores groupBean, and
 * calls initData to show the owner or member controls. Clicks reach execute and onCheckedChanged,
 * and sub-screens report back through onActivityResult, keyed by the request codes below.
 * groupBean stays null until the first successful member load, and execute ignores the actions
 * that read it until then.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lordefen.basemodule.common.ConfirmDialog;
import com.lordefen.basemodule.common.CommonKeys;
import com.lordefen.basemodule.common.ConfirmDialog2;
import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.basemodule.widget.LoadingDialog;
import com.lordefen.ohhongmu.chat.adapter.GroupMemberAdapter;
import com.lordefen.ohhongmu.chat.presenter.GroupsImpl;
import com.lordefen.ohhongmu.chat.presenter.GroupsPresenter;
import com.lordefen.ohhongmu.chat.view.iview.IGroupDetailView;
import com.lordefen.ohhongmu.chat.view.iview.ISingleDetailView;
import com.lordefen.ohhongmu.R;
import com.hyphenate.easeui.bean.MBCConversation;
import com.hyphenate.easeui.modelimpl.MessageDaoIMPL;
import com.hyphenate.easeui.utils.ConversationEventHelper;
import com.hyphenate.easeui.utils.GroupEventHelper;
import com.hyphenate.easeui.utils.IMHelper;
import com.hyphenate.easeui.widget.EaseExpandGridView;


import app.user.GroupInfo;
import app.user.UserInfo;

import app.util.ApiConfig;
import app.util.PreferenceHelper;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class GroupDetailsActivity extends MyBaseActivity implements CompoundButton.OnCheckedChangeListener, IGroupDetailView, ISingleDetailView {
    private static final String TAG = "GroupDetailsActivity";
    /**
     * Returns an Intent with no extras. initView reads "groupId" and the optional "type" and
     * "newmembers" from it, so the caller must add these before starting the screen.
     */
    public static Intent newInstance(Activity activity) {
        return new Intent(activity, GroupDetailsActivity.class);
    }

    private RelativeLayout rl_group_desc, rl_share_group;
    private Button exitBtn, dismissBtn;
    /**
     * Request codes that onActivityResult switches on; the literal codes 7003, 7004 and 7005 are
     * also used there. REQUEST_CODE_EXIT belongs to the dismiss button's confirm dialog and leads
     * to dismissGroup, while REQUEST_CODE_EXIT_DELETE belongs to the exit button and leads to
     * exitGroup.
     */
    private static final int REQUEST_CODE_ADD_USER = 0;
    private static final int REQUEST_CODE_EXIT = 1;
    private static final int REQUEST_CODE_EXIT_DELETE = 2;
    private static final int REQUEST_CODE_EDIT_GROUPNAME = 5;
    private static final int REQUEST_CODE_DELETE_MEMBERS = 6;
    private static final int SHARE_GROUP_TO_OTHERS = 7;


    private EaseExpandGridView gridView;

    /**
     * Accounts and names returned by the delete-member picker. They are kept in fields only for
     * the deleteMemberFormGroup call in onActivityResult.
     */
    String[] deleteMebers;
    String[] deleteNames;
    private TextView tv_group_name, tv_group_desc, tv_group_announcement, tv_group_nick_value;

    private ToggleButton tog_add_friend, tog_block_message, tog_topchat_detail, tog_public,
            tog_invite, tog_disturb_message, tog_nickname_detail;

    private GroupInfo groupBean;

    /**
     * Built at field initialisation with this activity as its view. Results come back through the
     * interface callbacks below, which wrap their UI work in runOnUiThread so they can be called
     * off the main thread.
     */
    private GroupsPresenter presenter = new GroupsImpl(this);

    /**
     * 头像更多显示
     */
    private TextView more_members;

    private RelativeLayout rl_public, rl_invite, rl_addfriend, rl_group_announcement, rl_group_search_message;

    /**
     * Field names sent to changeGroupsInfo for the three owner toggles, each with the value "1" or
     * "0".
     */
    private String ADDFRIEND = "allow_friends";
    private String INVITE = "allow_invite";
    private String PUBLIC = "allow_join";

    private GroupMemberAdapter adapter;
    /**
     * The same list object is handed to the adapter and is never reassigned, so clearing or adding
     * to it and then calling notifyDataSetChanged updates the grid. After a load it holds the
     * members followed by the placeholder tiles.
     */
    List<UserInfo> groupMembers = new ArrayList<>();
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }


    @Override
    protected int initLayoutId() {
        return R.layout.chat_group_details_activity;
    }

    @Override
    protected void initView() {
        getTitleBack().setVisibility(View.VISIBLE);
        getTitleBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving through the title back button always reports RESULT_OK to the caller.
                setResult(RESULT_OK);
                finish();
            }
        });
        rl_share_group = (RelativeLayout) findViewById(R.id.rl_share_group);
        exitBtn = (Button) findViewById(R.id.btn_exit_group);
        more_members = (TextView) findViewById(R.id.group_all_number);
        gridView = (EaseExpandGridView) findViewById(R.id.group_detail_gridView);
        // Add and minus tiles start disabled. getGroupMembers turns them on after the first load,
        // depending on the group's settings.
        adapter = new GroupMemberAdapter(this, R.layout.chat_group_member_grid, groupMembers);
        adapter.setMore_view(more_members);
        adapter.setAll(false);
        adapter.setAdd(false);
        adapter.setAddClickListener(addClickListener);
        adapter.setMinusClickListener(minusClickListener);
        //show the members
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 点击头像事件
                if (groupMembers.get(position).getType() == GroupMemberAdapter.BODY) {
                    //点击用户头像进入个人详情界面
                    Intent userInfo = new Intent(
                            GroupDetailsActivity.this, UserInfoActivity.class);
                    // position indexes groupMembers directly because the adapter shows that same
                    // list. The trailing add and minus tiles are not BODY tiles, so they never
                    // reach this branch.
                    userInfo.putExtra("userId", groupMembers.get(position)
                            .getAccount());
                    userInfo.putExtra("scene", "hxid");
                    // isFriend mirrors the group's allow_friends flag, which getGroupMembers sets.
                    // When adding friends is off, the profile screen is told the viewer is not a
                    // friend.
                    if (adapter.isFriend() == false) {
                        userInfo.putExtra("type", "nofriend");
                    }
                    startActivity(userInfo);
                }
            }
        });
        dismissBtn = (Button) findViewById(R.id.btn_dissmiss_group);
        rl_group_announcement = (RelativeLayout) findViewById(R.id.announcement_content);
        rl_group_desc = (RelativeLayout) findViewById(R.id.introduce_content);
        tv_group_name = (TextView) findViewById(R.id.group_detail_group_name);
        tv_group_desc = (TextView) findViewById(R.id.group_detail_introduce);
        tv_group_announcement = (TextView) findViewById(R.id.group_detail_announcement);
        tv_group_nick_value = findViewById(R.id.tv_group_nick_value);
        rl_public = (RelativeLayout) findViewById(R.id.group_detail_public);
        rl_invite = (RelativeLayout) findViewById(R.id.groupCanInviteFriend);
        rl_addfriend = (RelativeLayout) findViewById(R.id.groupCanAddFriend);
        rl_group_search_message = findViewById(R.id.groupSearchMessage);
        this.tog_add_friend = (ToggleButton) findViewById(R.id.tog_addfriend_detail);
        tog_block_message = (ToggleButton) findViewById(R.id.tog_blockmessage_detail);
        tog_topchat_detail = findViewById(R.id.tog_topchat_detail);
        this.tog_invite = (ToggleButton) findViewById(R.id.tog_invite_detail);
        this.tog_public = (ToggleButton) findViewById(R.id.tog_public_detail);
        tog_disturb_message = findViewById(R.id.disturb_message_detail);
        tog_nickname_detail = findViewById(R.id.tog_nickname_detail);

        // All seven toggles share this listener, but onCheckedChanged acts only on add-friend,
        // public and invite. The other four change through execute on row clicks and through the
        // result callbacks.
        tog_invite.setOnCheckedChangeListener(this);
        tog_add_friend.setOnCheckedChangeListener(this);
        tog_block_message.setOnCheckedChangeListener(this);
        tog_public.setOnCheckedChangeListener(this);
        tog_nickname_detail.setOnCheckedChangeListener(this);
        tog_topchat_detail.setOnCheckedChangeListener(this);
        tog_disturb_message.setOnCheckedChangeListener(this);

        // The loading dialog stays up until a getGroupMembers callback dismisses it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.show(GroupDetailsActivity.this, getString(R.string.loading_message));
            }
        });
        // groupId must be read before isShow and every presenter call, because they all key on it.
        groupId = getIntent().getStringExtra("groupId");

        isShow();

        presenter.getGroupMembers(groupId);


        // A caller may pass type "new" with a "newmembers" array. Those accounts are then added at
        // once, in a request that runs alongside the member load.
        String type = getIntent().getStringExtra("type");
        if (type != null) {
            if (type.equals("new")) {
                String[] newmembers = getIntent().getStringArrayExtra("newmembers");
                addFriends(newmembers);
            }
        }
    }


    /**
     * Fills the local-only toggles from cached data. Without cached group info or conversation it only requests
     * members and returns, so initView then issues a second request right after.
     */
    public void isShow() {
        // This local shadows the groupBean field and holds the cached record from
        // GroupEventHelper, not the server copy. The field stays null here.
        GroupInfo groupBean = GroupEventHelper.getInstance().getGroupInfo(groupId);
        if(groupBean == null || IMHelper.getInstance().getMBCConversationByID(groupId) == null){
            presenter.getGroupMembers(groupId);
            return;
        }

        // The cached flag is written back to the conversation store as the string "1" or "0", so
        // the stored value matches the toggle just set.
        if (IMHelper.getInstance().getMBCConversationByID(groupId).getStickConversation() == 1) {
            tog_topchat_detail.setChecked(true);
            ConversationEventHelper.getInstance().updateConversation(groupId, "stickConversation", "1");
        } else {
            tog_topchat_detail.setChecked(false);
            ConversationEventHelper.getInstance().updateConversation(groupId, "stickConversation", "0");
        }
        if (IMHelper.getInstance().getMBCConversationByID(groupId).getDoNotDisturb() == 1) {
            tog_disturb_message.setChecked(true);
            ConversationEventHelper.getInstance().updateConversation(groupId, "doNotDisturb", "1");
        } else {
            tog_disturb_message.setChecked(false);
            ConversationEventHelper.getInstance().updateConversation(groupId, "doNotDisturb", "0");
        }
        // The block and nick toggles are set from cache only. getGroupMembers later overwrites
        // both with the server's values.
        if (groupBean.getBlock_group_msg() == 1) {
            tog_block_message.setChecked(true);
        } else {
            tog_block_message.setChecked(false);
        }
        if (groupBean.getNick_show() == 1) {
            tog_nickname_detail.setChecked(true);
        } else {
            tog_nickname_detail.setChecked(false);
        }
    }


    /**
     * Applies groupBean to the title, texts, toggles and role-based visibility; it runs after each
     * successful member load. It only turns toggles on, which is enough because getGroupMembers
     * has already set them both ways. For example, name "Team" with member_count 12 gives the
     * title "Team( 12 )". The intro and notice rows are shown only when their text is non-empty
     * and are never hidden again here. A status other than "owner" or "normal" leaves visibility
     * as the layout had it.
     */
    private void initData() {

        if (groupBean != null) {
            if (!TextUtils.isEmpty(groupBean.getGroup_name())) {
                getTitleName().setText(groupBean.getGroup_name() + "( " + groupBean.getMember_count() + " )");
                tv_group_name.setText(groupBean.getGroup_name());
            }
            if (!TextUtils.isEmpty(groupBean.getGroup_intro())) {
                rl_group_desc.setVisibility(View.VISIBLE);
                tv_group_desc.setText(groupBean.getGroup_intro());
            }
            if (!TextUtils.isEmpty(groupBean.getGroup_notice())) {
                rl_group_announcement.setVisibility(View.VISIBLE);
                tv_group_announcement.setText(groupBean.getGroup_notice());
            }
            if (groupBean.getAllow_friends() == 1) {
                tog_add_friend.setChecked(true);
            }
            if (groupBean.getAllow_join() == 1) {
                tog_public.setChecked(true);
            }
            if (groupBean.getAllow_invite() == 1) {
                tog_invite.setChecked(true);
            }
            if (groupBean.getStatus().equals("owner")) {
                exitBtn.setVisibility(View.GONE);
                rl_share_group.setVisibility(View.VISIBLE);
                dismissBtn.setVisibility(View.VISIBLE);
                rl_public.setVisibility(View.VISIBLE);
                rl_invite.setVisibility(View.VISIBLE);
                rl_addfriend.setVisibility(View.VISIBLE);
            } else if (groupBean.getStatus().equals("normal")) {
                rl_share_group.setVisibility(View.GONE);
                exitBtn.setVisibility(View.VISIBLE);
                dismissBtn.setVisibility(View.GONE);
                rl_addfriend.setVisibility(View.GONE);
                rl_invite.setVisibility(View.GONE);
                rl_public.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The back key ends the screen with RESULT_OK; other keys get the default handling. Returning
     * false leaves the event unhandled by this method.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        setResult(RESULT_OK);
        finish();
        return false;
    }

    /**
     * Sends one owner permission change to the server. Results come back in changeResult, which
     * reloads the members on failure so the toggle returns to the server's state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        int id = buttonView.getId();
        if (id == R.id.tog_addfriend_detail) {
            // isPressed is true only for a user touch. Programmatic setChecked calls from
            // getGroupMembers and initData therefore never resend the setting.
            if (!buttonView.isPressed()) {
                return;
            }
            String value = "0";
            if (isChecked) {
                value = "1";
            }
            presenter.changeGroupsInfo(groupId, ADDFRIEND, value);
        } else if (id == R.id.tog_public_detail) {
            if (!buttonView.isPressed()) {
                return;
            }
            String value = "0";
            if (isChecked) {
                value = "1";
            }
            presenter.changeGroupsInfo(groupId, PUBLIC, value);
        } else if (id == R.id.tog_invite_detail) {
            if (!buttonView.isPressed()) {
                return;
            }
            String value = "0";
            if (isChecked) {
                value = "1";
            }
            presenter.changeGroupsInfo(groupId, INVITE, value);
        }

    }

    /**
     * Reopens the loading dialog and reloads the members. The resulting getGroupMembers callback
     * rebuilds the grid and dismisses the dialog.
     */
    public void refresh() {
        runOnUiThread(new Runnable() {
            public void run() {
                LoadingDialog.show(GroupDetailsActivity.this, getString(R.string.loading_message));
            }
        });
        presenter.getGroupMembers(groupId);

    }

    /**
     * Handles a click on a detail row or button by dispatching on the view id.
     */
    public void execute(View v) {
        int id = v.getId();
        // These five actions read groupBean, so they do nothing until the first successful member
        // load has set it.
        if (groupBean == null && (id == R.id.ll_group_introduce || id == R.id.rl_share_group || id == R.id.groupMyNick
                || id == R.id.rl_change_group_name || id == R.id.groupAnnouncement)) {
            return;
        }
        if (id == R.id.rl_share_group) {//分享群
            startActivityForResult(new Intent(GroupDetailsActivity.this, ShareGroupActivity.class)
                    .putExtra("groupQRCode", groupBean.getGroup_QRCode())
                    .putExtra("groupId",groupBean.getGroup_account()), SHARE_GROUP_TO_OTHERS);
        } else if (id == R.id.btn_dissmiss_group) {
            startActivityForResult(new Intent(this, ConfirmDialog.class), REQUEST_CODE_EXIT);
        } else if (id == R.id.btn_exit_group) {
            startActivityForResult(new Intent(this, ConfirmDialog.class), REQUEST_CODE_EXIT_DELETE);
        } else if (id == R.id.rl_change_group_name) {
            // Only the owner can rename; for others the row does nothing. The new name comes back
            // under request code 7003.
            if (groupBean.getStatus().equals("owner")) {
                Intent i = GroupTextActivity.newInstance(this);
                i.putExtra("title_name", getString(R.string.group_nick));
                i.putExtra("flag", 0);
                i.putExtra("group_id", groupId);
                i.putExtra("group_name", groupBean.getGroup_name());
                startActivityForResult(i, 7003);
            }
        } else if (id == R.id.groupAnnouncement) {//群公告
            // The owner edits the notice and the editor receives every member's account. Other
            // members get a tip dialog whose listener does nothing. The new text returns under
            // 7004.
            if (groupBean.getStatus().equals("owner")) {
                Intent i = GroupTextActivity.newInstance(this);
                i.putExtra("title_name", getString(R.string.group_notice));
                i.putExtra("flag", 1);
                i.putExtra("group_id", groupId);
                ArrayList<String> list = new ArrayList<>();
                for(UserInfo userInfo :  groupBean.getMemberList()){
                    list.add(userInfo.getAccount());
                }
                i.putStringArrayListExtra("members",list);
                startActivityForResult(i, 7004);
            } else {
                new ConfirmDialog2(GroupDetailsActivity.this, null, getString(R.string.group_notice_tip),
                        null, new ConfirmDialog2.ResultListener() {
                    @Override
                    public void onResult(boolean result, Bundle mBundle) {
                    }
                }, true).show();
            }

        } else if (id == R.id.rl_group_qrcode) {//群二维码
            ARouter.getInstance().build("/mine/ProfileQrcodeActivity")
                    .withString("groupid",groupId).navigation();
        } else if (id == R.id.ll_group_introduce) {
            Intent x = new Intent(GroupDetailsActivity.this, LimitTextActivity.class);
            x.putExtra("type", groupBean.getStatus());
            x.putExtra("userId", groupBean.getGroup_account());
            x.putExtra("desc", groupBean.getGroup_intro());
            startActivityForResult(x, 7005);

        } else if (id == R.id.groupMessageFree) {
            // Sends the opposite of the current toggle state. The toggle itself changes only when
            // getMemberSettingResult reports success.
            if (tog_block_message.isChecked()) {
                presenter.editMemberSetting(groupId, "block_group_msg", 0);
            } else {
                presenter.editMemberSetting(groupId, "block_group_msg", 1);
            }
        } else if (id == R.id.groupTopChat) {
            // Top chat and do-not-disturb flip the toggle at once and store the choice through
            // IMHelper. There is no server round trip or callback here.
            if (tog_topchat_detail.isChecked()) {
                tog_topchat_detail.setChecked(false);
                IMHelper.getInstance().setConversationStick(groupId, 0);
            } else {
                tog_topchat_detail.setChecked(true);
                IMHelper.getInstance().setConversationStick(groupId, 1);
            }
        } else if (id == R.id.groupDisturb) {
            if (tog_disturb_message.isChecked()) {
                tog_disturb_message.setChecked(false);
                IMHelper.getInstance().setConversationNoDisturb(groupId, 0);
            } else {
                tog_disturb_message.setChecked(true);
                IMHelper.getInstance().setConversationNoDisturb(groupId, 1);
            }
        } else if (id == R.id.groupMyNick) {
            editGroupNickName();

        } else if (id == R.id.groupShowMemberNick) {
            // Works like block_group_msg above: the server's answer in getMemberSettingResult
            // decides the toggle.
            if (tog_nickname_detail.isChecked()) {
                presenter.editMemberSetting(groupId, "nick_show", 0);
            } else {
                presenter.editMemberSetting(groupId, "nick_show", 1);
            }
        } else if (id == R.id.groupMassageFile) {
            Intent intent = ChatFileActivity.newInstance(this);
            intent.putExtra("account", groupId);
            startActivity(intent);
        } else if (id == R.id.groupClearMessage) {
            // The history is cleared only when the user confirms the dialog.
            new ConfirmDialog2(GroupDetailsActivity.this, null, getResources().getString(R.string.Whether_to_empty_all_chats),
                    null, new ConfirmDialog2.ResultListener() {
                @Override
                public void onResult(boolean result, Bundle mBundle) {
                    if (result) {
                        clearGroupHistory();
                    }
                }
            }, true).show();
        } else if (id == R.id.groupSearchMessage) {
            Intent i = AllSearchMessageActivity.newInstance(this);
            i.putExtra("account", groupId);
            startActivity(i);
        } else if (id == R.id.group_all_number) {
            Intent intent1 = new Intent(this, AllGroupMembersActivity.class);
            // groupMembers is an ArrayList, so it can be cast to Serializable. It includes the
            // trailing add and minus placeholder tiles along with the members.
            intent1.putExtra("data", (Serializable) groupMembers);
            intent1.putExtra("members", groupBean.getMember_count());
            intent1.putExtra("groupId", groupId);
            intent1.putExtra("isAdd", adapter.isAdd());
            intent1.putExtra("isMinus", adapter.isMinus());
            intent1.putExtra("isFriend", adapter.isFriend());
            startActivity(intent1);
        }
    }

    /**
     * 设置群昵称对话框
     */
    public void editGroupNickName() {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.chat_group_nick_view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        final EditText nickNameForThisGroup = dialog.findViewById(R.id.nickNameForThisGroup);
        final String groupNickName = tv_group_nick_value.getText().toString().trim();
        if (!TextUtils.isEmpty(groupNickName)) {
            nickNameForThisGroup.setText(groupNickName);
            nickNameForThisGroup.setSelection(groupNickName.length());
        }

        Button cancel = dialog.findViewById(R.id.cancel);
        Button sure =  dialog.findViewById(R.id.sure);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        });

        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String nickName = nickNameForThisGroup.getText().toString().trim();

                // Empty input shows a toast and leaves the dialog open for correction.
                if (TextUtils.isEmpty(nickName)) {
                    showToast(getString(R.string.input_none_tip));
                    return;
                }
                // An unchanged nickname just closes the dialog without a request.
                if (groupNickName.equals(nickName)) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                } else {
                    // The label is updated before the request is sent, so it shows the new name
                    // whether or not the server accepts it.
                    tv_group_nick_value.setText(nickName);
                    presenter.editNickName(groupBean.getGroup_account(),nickName);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

        });

        dialog.show();
    }

    private void clearGroupHistory() {
        // The group's messages go with its message table, which a new DAO creates again, empty,
        // for the chat and the conversation: they stay, showing none.
        new MessageDaoIMPL(groupId, this).dropTable();
        new MessageDaoIMPL(groupId, this);
        // Blanking the last message empties the conversation's preview. The toast below is shown
        // whether or not a conversation exists.
        MBCConversation conversation = IMHelper.getInstance().getMBCConversationByID(groupId);
        if (conversation != null) {
            conversation.setLastMessage("");
            ConversationEventHelper.getInstance().updateConversation(conversation);
        }
        Toast.makeText(this, getString(R.string.clear_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getGroupDetail(String statusCode, Object obj) {
    }

    @Override
    public void showIsTopChat(boolean isIsTopChat) {
    }

    @Override
    public void showIsDisturb(boolean isIsDisturb) {
        // Sets the toggle directly without runOnUiThread, so callers must be on the main thread.
        tog_disturb_message.setChecked(isIsDisturb);
    }

    @Override
    public void saveTopConversation(long x) {
    }

    @Override
    public void delTopConversation(long x) {
    }

    @Override
    public void saveDisturb(long x) {
        // The toggle turns on only when x is at least 1. A value of 0 or less leaves it as it was;
        // delDisturb follows the same rule when turning it off.
        if (x >= 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tog_disturb_message.setChecked(true);
                    tog_disturb_message.invalidate();
                }
            });
        }
    }

    @Override
    public void delDisturb(long x) {
        if (x >= 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tog_disturb_message.setChecked(false);
                    tog_disturb_message.invalidate();
                }
            });
        }
    }

    @Override
    public void clearRecord(boolean result) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed sub-screens change nothing. Each case below assumes RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_ADD_USER: // 添加好友
                String[] newmembers = data.getStringArrayExtra("newmembers");
                addFriends(newmembers);
                break;
            case REQUEST_CODE_EXIT: // 解散群
                presenter.dismissGroup(groupId);
                break;
            case REQUEST_CODE_EXIT_DELETE: // 退群
                presenter.exitGroup(groupId);
                break;
            // A result without data stores a null name in groupBean and leaves the title alone.
            // This title counts memberList entries, while initData uses member_count.
            case 7003: // 修改群名称
                String newName = null;
                if (data != null) {
                    newName = data.getStringExtra("content");
                }
                groupBean.setGroup_name(newName);
                if (newName != null) {
                    getTitleName().setText(newName + "( " + groupBean.getMemberList().size() + " )");
                    tv_group_name.setText(newName);
                }
                break;
            case REQUEST_CODE_DELETE_MEMBERS:
                // The picked accounts go to the server. deleteMember later dismisses the loading
                // dialog shown here and refreshes.
                deleteMebers = data.getStringArrayExtra("newmembers");
                deleteNames = data.getStringArrayExtra("membersName");
                runOnUiThread(new Runnable() {
                    public void run() {
                        LoadingDialog.show(GroupDetailsActivity.this, getString(R.string.loading_message));
                    }
                });
                presenter.deleteMemberFormGroup(groupId, deleteMebers);
                break;
            // Unlike 7005, this case reads data without a null check.
            case 7004:
                rl_group_announcement.setVisibility(View.VISIBLE);
                tv_group_announcement.setText(data.getStringExtra("notice_content"));
                break;
            case 7005:
                if (data == null)
                    return;
                String desc = data.getStringExtra("desc");
                tv_group_desc.setText(desc);
                break;
            // The share screen returns picked accounts under "newmembers", and they are added to
            // the group the same way as through the add tile.
            case SHARE_GROUP_TO_OTHERS:
                String[] member = data.getStringArrayExtra("newmembers");
                addFriends(member);
                break;
        }
    }

    /**
     * Shows the loading dialog and sends the add request. addResult either refreshes or dismisses
     * the dialog.
     */
    public void addFriends(final String[] newmembers) {
        runOnUiThread(new Runnable() {
            public void run() {
                LoadingDialog.show(GroupDetailsActivity.this, getString(R.string.loading_message));
            }
        });
        presenter.addOthersGroup(groupId, newmembers);
    }

    @Override
    public void addGroupResult(String statusCode, String obj) {
    }

    /**
     * Given to the adapter for the add tile. It opens the contact picker in "add" mode, and the
     * picks come back under REQUEST_CODE_ADD_USER.
     */
    public View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(GroupDetailsActivity.this, GroupPickContactsActivity.class).putExtra("groupId", groupId).putExtra("type", "add")
                    , REQUEST_CODE_ADD_USER);
        }
    };

    /**
     * Given to the adapter for the minus tile. It opens the same picker in "delete" mode,
     * returning under REQUEST_CODE_DELETE_MEMBERS.
     */
    public View.OnClickListener minusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(GroupDetailsActivity.this, GroupPickContactsActivity.class).putExtra("groupId", groupId).putExtra("type", "delete")
                    , REQUEST_CODE_DELETE_MEMBERS);
        }
    };

    @Override
    public void addResult(String statusCode, String obj) {
        // Status "1" is success throughout these callbacks. refresh reopens the loading dialog and
        // reloads members so the new ones appear. It runs on the main thread, so the dialog is up
        // before a cached reload dismisses it.
        if(statusCode.equals("1")){
            showToast(getString(R.string.add_success));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }else {
            // On failure the status and message go to resultCode, and the loading dialog from
            // addFriends is closed.
            resultCode(statusCode,obj);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.dismiss(GroupDetailsActivity.this);
                }
            });
        }
    }

    /**
     * On success it removes the group from the local store and closes any open ChatActivity
     * through its static instance. It then shows the server's message and finishes with RESULT_OK.
     * Other statuses go to resultCode and the screen stays.
     */
    @Override
    public void exitResult(String statusCode, final String result) {
        if(statusCode.equals("1")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GroupEventHelper.getInstance().exitGroup(groupBean.getGroup_account());
                    if (ChatActivity.activityInstance != null)
                        ChatActivity.activityInstance.finish();
                    showToast(result);
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }else {
            resultCode(statusCode, result);
        }
    }

    /**
     * Like exitResult, but it first marks the conversation invalid and then deletes the group
     * locally rather than just leaving it.
     */
    @Override
    public void dismissResult(String statusCode, final String result) {
        if(statusCode.equals("1")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IMHelper.getInstance().markConversationInvalid(groupBean.getGroup_account());
                    GroupEventHelper.getInstance().deleteGroup(groupBean.getGroup_account());
                    if (ChatActivity.activityInstance != null)
                        ChatActivity.activityInstance.finish();
                    showToast(result);
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }else {
            resultCode(statusCode, result);
        }
    }

    /**
     * Success does nothing because the toggle already shows the user's choice. On failure refresh
     * reloads the members, which resets the three toggles to the server's values.
     */
    @Override
    public void changeResult(String statusCode, String result) {
        if (!statusCode.equals("1")) {
            resultCode(statusCode, result);
            // On the main thread, so the loading dialog refresh shows is up before a cached
            // reload dismisses it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    /**
     * Rebuilds the whole member grid from a member-list response. On success the list is cleared
     * first, so repeated refreshes never duplicate tiles; a failure leaves the grid as it was. The
     * order is fixed: real members (type 0), then an optional add tile (type 2), then an
     * always-present minus tile (type 1). The item click handler only opens profiles for type 0,
     * so the two trailing tiles never open a user page.
     */
    @Override
    public void getGroupMembers(final String statusCode, final GroupInfo obj,final String result) {
        // Dismissed before the rebuild is posted, so a failed load also closes the loading dialog.
        LoadingDialog.dismiss(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (statusCode.equals("1")) {
                    if (groupMembers != null)
                        groupMembers.clear();
                    // Status defaults to "normal" and becomes "owner" only if the member whose
                    // account matches the stored account name is the group holder. The loop stops
                    // at that first match, and a missing match keeps "normal".
                    obj.setStatus("normal");
                    String selfName = PreferenceHelper.getInstance().getValueFromPreferences(CommonKeys.accountName, "");

                    for (UserInfo userInfo : obj.getMemberList()) {
                        if (userInfo.getAccount().equals(selfName)) {
                            if (userInfo.getGroup_holder())
                                obj.setStatus("owner");
                            break;
                        }
                    }
                    groupBean = obj;
                    if (obj.getMemberList() != null) {
                        for (UserInfo member : obj.getMemberList()) {
                            member.setType(GroupMemberAdapter.BODY);
                            groupMembers.add(member);
                        }
                    }
                    // These setChecked calls are not presses, so onCheckedChanged sends nothing
                    // back to the server.
                    tog_public.setChecked(obj.getAllow_join() == 1);
                    tog_add_friend.setChecked(obj.getAllow_friends() == 1);
                    tog_invite.setChecked(obj.getAllow_invite() == 1);
                    tog_block_message.setChecked(obj.getBlock_group_msg() == 1);
                    tog_nickname_detail.setChecked(obj.getNick_show() == 1);

                    if (obj.getAllow_friends() == 0) {
                        adapter.setFriend(false);
                    } else {
                        adapter.setFriend(true);
                    }

                    // The add tile appears when invites are allowed or the user is the owner. For
                    // example, three members with invites off and no ownership give four tiles:
                    // three members and a minus. As owner there would be five.
                    if (obj.getAllow_invite() == 1 || obj.getStatus().equals("owner")) {
                        Log.e("member", "add");
                        UserInfo userInfo = new UserInfo();
                        userInfo.setType(GroupMemberAdapter.ADDITION);
                        groupMembers.add(userInfo);
                        adapter.setAdd(true);
                    }
                    UserInfo userInfo2 = new UserInfo();
                    userInfo2.setType(GroupMemberAdapter.MINUS);
                    groupMembers.add(userInfo2);
                    adapter.setMinus(true);

                    adapter.notifyDataSetChanged();
                    // initData runs after groupBean is set and the list is built, so the
                    // role-based controls match this response.
                    initData();
                } else {
                    resultCode(statusCode, result);
                }
            }
        });
    }

    @Override
    public void deleteMember(final String statusCode, final String obj) {
        // The dialog is closed first. On success refresh reopens it for the reload, which closes
        // it again.
        LoadingDialog.dismiss(GroupDetailsActivity.this);
        if (statusCode.equals("1")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    showToast(getString(R.string.delete_success));
                    refresh();
                }
            });
        } else {
            resultCode(statusCode, obj);
        }
    }

    /**
     * Any type other than "nick_show" is treated as block_group_msg. On success the toggle shows
     * the server's value, and the value is saved to the cached group record that isShow reads. On
     * failure a busy toast appears and the toggle is left unchanged.
     */
    @Override
    public void getMemberSettingResult(final String type, final String code, final int result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code.equals("1")) {
                    if (type.equals("nick_show")) {
                        tog_nickname_detail.setChecked(result == 1 ? true : false);
                        GroupEventHelper.getInstance().updateGroupInfo(groupId, "showGroupNick", String.valueOf(result));
                    } else {
                        tog_block_message.setChecked(result == 1 ? true : false);
                        GroupEventHelper.getInstance().updateGroupInfo(groupId, "blockGroupMsg", String.valueOf(result));
                    }
                } else {
                    Toast.makeText(GroupDetailsActivity.this, ApiConfig.busyMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * After the default back handling, it opens the group's ChatActivity with chatType 1 and then
     * finishes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, ChatActivity.class).putExtra("userId", groupId).putExtra("chatType", 1));
        finish();
    }

    @Override
    public void getServerId(@Nullable String code, @Nullable String serverIdOrMsg, @NonNull String url) {

    }
}
