/*
 * Shows a group's avatar, name, introduction and member count, loaded through the presenter, with
 * one button that either starts a join request or opens the group chat. initView chooses the
 * request from the "type" extra: "qrcode" looks the group up with getGroupDetailByQrCode, and
 * every other type uses getGroupDetail. getGroupDetail stores groupBean and sets the button's
 * label, and execute later reads that label to decide where to go. The static mActivity refers to
 * the live instance while it exists.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.basemodule.common.ThemeHolder;
import com.lordefen.basemodule.common.ViewStyles;
import com.lordefen.ohhongmu.chat.presenter.GroupsImpl;
import com.lordefen.ohhongmu.chat.presenter.GroupsPresenter;
import com.lordefen.ohhongmu.chat.view.iview.IGroupDetailView;

import com.lordefen.ohhongmu.R;

import app.user.GroupInfo;

import org.jetbrains.annotations.Nullable;

import com.bumptech.glide.Glide;

@Route(path = "/chat/GroupSimpleDetailActivity")
public class GroupSimpleDetailActivity extends MyBaseActivity implements IGroupDetailView {

    TextView tv_group_name, tv_group_desc, tv_group_memberCount;
	ImageView img_group_avatar;
    Button btn_group;
    GroupInfo groupBean;
    GroupsPresenter presenter=new GroupsImpl(this);
	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	public static Activity mActivity;
	String groupId;	
	private String type = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
	}

	@Override
	protected void onDestroy() {
		// The field is cleared only if it still refers to this instance, so destroying an older
		// instance does not wipe a newer one that registered later.
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}

	@Override
	protected int initLayoutId() {
		return R.layout.group_simple_detail_layout;
	}

	@Override
	protected void initView() {
		getTitleName().setText(getString(R.string.detail_info));
		getTitleBack().setVisibility(View.VISIBLE);
		
		img_group_avatar = (ImageView) findViewById(R.id.group_head_avatar);
        tv_group_name = (TextView) findViewById(R.id.group_simple_name);
        tv_group_desc = (TextView) findViewById(R.id.group_simple_desc);
        tv_group_memberCount = (TextView) findViewById(R.id.group_simple_member_count);
        btn_group = (Button) findViewById(R.id.group_simple_btn);
		ViewStyles.btnBigStates(btn_group);
		groupId = getIntent().getStringExtra("groupId");
		// type is required, since equals is called on it. "addGroup" and any unlisted type make
		// the same request.
		type = getIntent().getStringExtra("type");
        if (type.equals("addGroup")) {
            presenter.getGroupDetail(groupId);
        } else if (type.equals("qrcode")) {
			presenter.getGroupDetailByQrCode(groupId);
		} else {
            presenter.getGroupDetail(groupId);
        }
	}
    /**
     * The branch is chosen by comparing the button text with the join_group string, so groupBean
     * must already be loaded. Joining opens LimitTextActivity with the group's id and account;
     * otherwise ChatActivity opens with chatType 1 keyed by the group account, and this screen
     * closes.
     */
    public void execute(View view){
        if(btn_group.getText().toString().equals(getString(R.string.join_group))) {
			Intent intent = new Intent(GroupSimpleDetailActivity.this, LimitTextActivity.class);
			intent.putExtra("userId", groupBean.getId());
			intent.putExtra("group_account",groupBean.getAccount());
			intent.putExtra("type", "add_group");
			startActivity(intent);
        } else {
            Intent intent = new Intent(GroupSimpleDetailActivity.this, ChatActivity.class);
            intent.putExtra("chatType", 1);
            intent.putExtra("userId", groupBean.getAccount());
            startActivity(intent);
            finish();
        }
    }
	@Override
	public void getGroupDetail(final String code, final Object groupBean) {
        // The views are updated inside runOnUiThread because this result arrives from the
        // presenter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On "1" the second argument is a GroupInfo. On any other code it is a message
                // string handed to resultCode.
                if(code.equals("1")){
                    GroupSimpleDetailActivity.this.groupBean=(GroupInfo)groupBean;
                    if(GroupSimpleDetailActivity.this.groupBean!=null){
                        // Empty avatar, name or intro fields leave the layout's defaults in place.
                        if (!TextUtils.isEmpty(GroupSimpleDetailActivity.this.groupBean.getGroup_avatar())) {
                            Glide.with(GroupSimpleDetailActivity.this)
                                    .load(GroupSimpleDetailActivity.this.groupBean.getGroup_avatar())
									.diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(ThemeHolder.getLordefenTheme().getDefauleImageDrawble())
                                    .into(img_group_avatar);
                        }
                        if (!TextUtils.isEmpty(GroupSimpleDetailActivity.this.groupBean.getGroup_name())) {
                            tv_group_name.setText(GroupSimpleDetailActivity.this.groupBean.getGroup_name());
                        }
                        if (!TextUtils.isEmpty(GroupSimpleDetailActivity.this.groupBean.getGroup_intro())) {
                            tv_group_desc.setText(GroupSimpleDetailActivity.this.groupBean.getGroup_intro());
                        }
                        // The count is shown with "人" appended, so 12 members display as "12人".
                        tv_group_memberCount.setText(GroupSimpleDetailActivity.this.groupBean.getMember_count()+"人");
						// only opened for joining: the button depends on the membership status
						if (type.equals("addGroup") || type.equals("qrcode")) {
							// A null or "stranger" status offers joining, and "host" or "member"
							// offers entering. Any other status leaves the button with its layout
							// text.
							if(GroupSimpleDetailActivity.this.groupBean.getStatus()==null) {
								btn_group.setText(getString(R.string.join_group));
							} else if(GroupSimpleDetailActivity.this.groupBean.getStatus().equals("stranger")) {
								btn_group.setText(getString(R.string.join_group));
							} else if(GroupSimpleDetailActivity.this.groupBean.getStatus().equals("host")){
								btn_group.setText(getString(R.string.enter_group));
							} else if(GroupSimpleDetailActivity.this.groupBean.getStatus().equals("member")){
								btn_group.setText(getString(R.string.enter_group));
							}
						} else {
							// When opened with any other type, the user is treated as already in
							// the group.
							btn_group.setText(getString(R.string.enter_group));
						}
                    } else {
                        // A successful code with no group data shows the no-group tip and closes
                        // the screen.
                        showToast(getString(R.string.no_group));
                        finish();
                    }
                } else {
                    resultCode(code, (String)groupBean);
                }
            }
        });
	}

	@Override
	public void getGroupMembers(String code, GroupInfo modelList, String message) {

	}

	@Override
	public void exitResult(String code, String msg) {

	}

	@Override
	public void dismissResult(String code, String msg) {

	}

	@Override
	public void getMemberSettingResult(String type, String code, int value) {

	}

	@Override
	public void changeResult(String code, String result) {

	}

	@Override
	public void addGroupResult(String code, String result) {

	}

	@Override
	public void addResult(String code, String result) {

	}

	@Override
	public void deleteMember(String code, String result) {

	}

	@Override
	public void getServerId(@org.jetbrains.annotations.NotNull String code, @org.jetbrains.annotations.NotNull String serverIdOrMsg, @Nullable String url) {

	}
}
