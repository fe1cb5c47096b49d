/*
 * Lets the user tick contacts for a group action chosen by the "type" intent extra, then returns
 * or forwards the picked accounts. initView builds the list adapter. In "delete" mode the rows are
 * the group's members; in every other mode they are all of the user's friends. Unless type is
 * "label", initView also asks the presenter for the members of the group given by "groupId", and
 * getGroupMembers fills existMembers and groupMembers and refreshes the list. One shared
 * checkedListener keeps members, membersBean and memberName in step with the ticked rows. execute
 * validates the picked count, then either sets a result for the caller or, for "addLabel", opens
 * LabelDetailActivity.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.lordefen.basemodule.common.CommonKeys;
import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.basemodule.common.ThemeHolder;
import com.lordefen.ohhongmu.chat.presenter.GroupsImpl;
import com.lordefen.ohhongmu.chat.presenter.GroupsPresenter;
import com.lordefen.ohhongmu.chat.view.iview.IGroupDetailView;
import com.hyphenate.easeui.utils.UserFriendEventHelper;

import com.lordefen.ohhongmu.R;

import app.user.GroupInfo;
import app.user.UserInfo;

import app.util.PreferenceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class GroupPickContactsActivity extends MyBaseActivity implements IGroupDetailView{

	private PickContactAdapter contactAdapter;
	/**
	 * Accounts already in the group. The non-delete adapter holds this same list object, so
	 * accounts added by getGroupMembers disable their rows after notifyDataSetChanged.
	 */
	private List<String> existMembers = new ArrayList<>();
	/**
	 * Picked accounts in tick order. getView reads it to restore checkbox state, and execute
	 * counts it.
	 */
	List<String> members = new ArrayList<>();
	/**
	 * Picked UserInfo objects, kept alongside members and sent as "newmembers" for the two label
	 * types.
	 */
	List<UserInfo> membersBean = new ArrayList<>();
	/**
	 * Holds the same accounts as members; sent as "membersName" in delete mode.
	 */
	List<String> memberName = new ArrayList<>();
	/**
	 * Rows of the delete-mode adapter. It starts empty, so that list stays blank until
	 * getGroupMembers fills it.
	 */
	List<UserInfo> groupMembers = new ArrayList<>();

	private List<UserInfo> userLabel;
	String type;
    public List<UserInfo> alluserList;
    /**
     * Set when no groupId arrives, in which case no member list is fetched.
     */
    protected boolean isCreatingNewGroup;
    GroupsPresenter presenter = new GroupsImpl(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int initLayoutId() {
		return R.layout.chat_group_pick_contacts;
	}

	@Override
	protected void initView() {
		getTitleBack().setVisibility(View.VISIBLE);
		getBtnRight().setText(getString(R.string.confirm));
		getBtnRight().setVisibility(View.VISIBLE);
		// type is required: later code calls equals on it directly.
		type = getIntent().getStringExtra("type");
		String account = PreferenceHelper.getInstance().getValueFromPreferences(
				CommonKeys.accountName, null);

		if (existMembers == null) {
			existMembers = new ArrayList<String>();
			if (!TextUtils.isEmpty(account)) {
				existMembers.add(account);
			}
		}
        // Row source for every mode except "delete". checkedListener indexes into it by row
        // position, so the order must match the adapter's.
        alluserList = UserFriendEventHelper.getInstance().getAllUserFriend();
		ListView listView = (ListView) findViewById(R.id.list);

		if (type.equals("delete")) {
			getTitleName().setText(getString(R.string.group_members));
			// the current user cannot be picked for removal
			List<String> mlist = new ArrayList<>();
			String accountId = UserFriendEventHelper.getInstance().getMyInfo().getAccount();
			mlist.add(accountId);
			contactAdapter = new PickContactAdapter(this, mlist, groupMembers);
		} else {
			getTitleName().setText(getString(R.string.pick_contacts));
			contactAdapter = new PickContactAdapter(this, existMembers, alluserList);
		}
		
		listView.setAdapter(contactAdapter);
		contactAdapter.setOnCheckedListener(checkedListener);
		// Label mode picks from friends only, so no membership is loaded. In the other modes a
		// groupId triggers a fetch whose answer arrives in getGroupMembers.
		if (!type.equals("label")) {
			String groupId = getIntent().getStringExtra("groupId");
			if (groupId == null) {
				isCreatingNewGroup = true;
			} else {
				presenter.getGroupMembers(groupId);
			}
		}
	}

	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tag is the row position set in getView. It indexes groupMembers in delete mode
			// and alluserList otherwise, which is the same list the adapter shows.
			Object tag = buttonView.getTag();
			if (null != tag) {
				if (tag instanceof Integer) {
					UserInfo user;
					Integer pos = (Integer) tag;
					if (type.equals("delete")) {
						user = groupMembers.get(pos);
					} else {
						user = alluserList.get(pos);

					}
					// Ticking a row and then unticking it adds one entry to each of the three
					// lists and then removes it again, so the lists stay equal in size.
					if (isChecked) {
						members.add(user.getAccount());
						membersBean.add(user);
						memberName.add(user.getAccount());
	                } else {
						members.remove(user.getAccount());
						membersBean.remove(user);
						memberName.remove(user.getAccount());
					}
				}

				// The confirm button follows the pick count: after the only ticked row is
				// unticked, members is empty and the button is disabled.
				if (members != null && members.size() != 0) {
					getBtnRight().setEnabled(true);
				} else {
					getBtnRight().setEnabled(false);
				}
			}

		}
	};

	public void execute(View view) {
		// The limit is 10 picks: 11 shows the tip with "10" filled in, while exactly 10 passes.
		if (members.size() > 10) {
			showToast(String.format(
					getResources().getString(R.string.max_pick_contacts_tip), 10 + ""));
			return;
		}
		if (members.size() == 0) {
			showToast(getString(R.string.pick_group_members));
			return;
		}
		Intent intent = new Intent();
		Log.e("label", "type = " + type);
		// Label modes send the picked UserInfo list as a Serializable. The other modes send a
		// plain array of account strings.
		if (type.equals("label") || type.equals("addLabel")) {
			intent.putExtra("newmembers", (Serializable) membersBean);
		} else{
			intent.putExtra("newmembers",
					members.toArray(new String[members.size()]));
		}
		if (type.equals("delete")) {
			// memberName always matches members in size, so an array sized from members fits it
			// exactly.
			intent.putExtra("membersName",
					memberName.toArray(new String[members.size()]));
		}
		// "addLabel" forwards this same intent, carrying newmembers and type, to
		// LabelDetailActivity instead of returning a result. Either way the picker closes.
		if (!type.equals("addLabel")) {
			setResult(RESULT_OK, intent);
		} else {
			intent.setClass(this, LabelDetailActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Shows one row per entry of users. Accounts in existMembers are shown as fixed rows, and
	 * checkbox state comes from the outer members list.
	 */
	private class PickContactAdapter extends BaseAdapter {

		Context context;
		private List<String> existMembers;
		private List<UserInfo> users;
		private CompoundButton.OnCheckedChangeListener mOnCheckedListener;

		/**
		 * getView attaches this listener to each box only after restoring the box's state.
		 */
		public void setOnCheckedListener(CompoundButton.OnCheckedChangeListener mOnCheckedListener) {
			this.mOnCheckedListener = mOnCheckedListener;
		}

		public PickContactAdapter(Context context, List<String> existMembers, List<UserInfo> users) {
			this.context = context;
			this.existMembers = existMembers;
			this.users = users;
		}

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The holder is created once per inflated row and stored as the view's tag, so
			// recycled rows skip findViewById.
			PickViewHolde holde;
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.em_row_contact_with_checkbox, null);
				holde = new PickViewHolde(view);
				view.setTag(holde);
			} else {
				holde = (PickViewHolde) view.getTag();
			}
			UserInfo user = (UserInfo) getItem(position);
			String username = user.getAccount();

			if (!TextUtils.isEmpty(user.getAvatar())) {
				Glide.with(context)
						.load(user.getAvatar())
						.placeholder(
								ThemeHolder.getLordefenTheme()
										.getDefauleImageDrawble())
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(holde.img_avatar);
			} else {
				// Loading a null model still applies the default placeholder, which replaces any
				// avatar left over from a recycled row.
				Glide.with(context)
						.load((String) null)
						.placeholder(
								ThemeHolder.getLordefenTheme()
										.getDefauleImageDrawble())
						.into(holde.img_avatar);
			}
			String remark = user.getRemark();
			// A non-empty remark is shown in place of the user's name.
			holde.tv_name.setText(TextUtils.isEmpty(remark)?user.getName():remark);

			// The listener is detached first so that restoring the state from members does not
			// fire checkedListener and add or remove entries again. It is reattached below.
			holde.box.setOnCheckedChangeListener(null);
			holde.box.setChecked(members.contains(username));
			// The row position read back by checkedListener.
			holde.box.setTag(position);
			// members already in the group are shown disabled
			if (existMembers.contains(username)) {
				holde.box.setBackgroundResource(R.drawable.pickcontact_unselected);
				holde.box.setClickable(false);
				view.setClickable(false);
				view.setEnabled(false);
			} else {
				// The row is re-enabled here because a recycled view may have been disabled for an
				// existing member.
				holde.box.setBackgroundResource(R.drawable.chat_file_checked_selector);
				holde.box.setClickable(true);
				view.setClickable(true);
				view.setEnabled(true);
			}
			holde.box.setOnCheckedChangeListener(mOnCheckedListener);
			// A tap on an enabled row toggles its box, which runs checkedListener just as a direct
			// tick does.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					holde.box.toggle();
				}
			});
			return view;
		}

		class PickViewHolde {
			CheckBox box;
			ImageView img_avatar;
			TextView tv_name;
			TextView header;

			public PickViewHolde(View view) {
				img_avatar = (ImageView) view.findViewById(R.id.avatar);
				tv_name = (TextView) view.findViewById(R.id.name);
				box = (CheckBox) view.findViewById(R.id.checkbox);
				header = (TextView) view.findViewById(R.id.header);
			}
		}
	}

	/**
	 * This screen requests only member lists, so this callback and the other empty callbacks below
	 * do no work.
	 */
	@Override
	public void getGroupDetail(final String code, final Object groupBean) {

	}

	@Override
	public void getGroupMembers(String code, GroupInfo groupInfo, String result) {
		// A code of "1" means success. Each member's account is added to existMembers and the
		// member itself to groupMembers. Any other code passes the message to resultCode.
		if (code.equals("1")) {
			for (UserInfo user:groupInfo.getMemberList()) {
				existMembers.add(user.getAccount());
				groupMembers.add(user);
			}
			// The list is refreshed on the UI thread. The null check covers a callback that
			// arrives before initView has created the adapter.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (contactAdapter == null) {
						return;
					}
					contactAdapter.notifyDataSetChanged();
				}
			});
		} else {
			resultCode(code, result);
		}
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
