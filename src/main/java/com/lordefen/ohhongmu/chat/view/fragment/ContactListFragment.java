/*
 * Shows the contact list on top of the base list fragment, adding a header of shortcut rows, a
 * loading view and tap and long-press handling for contacts. Server work goes through the
 * presenter, which reports back through the IContactView callbacks. The pending friend-application
 * count is kept in preferences under "unAcceptApplyCount": initView asks the presenter for it,
 * getUnAcceptApply stores and shows it, onResume shows the stored value again, and tapping the
 * new-friends row resets it to zero.
 */
package com.lordefen.ohhongmu.chat.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lordefen.ohhongmu.R;
import app.user.ApplyCountInfo;
import app.user.UserInfo;
import app.util.PreferenceHelper;

import com.lordefen.basemodule.widget.ContactItemView;
import com.lordefen.ohhongmu.chat.presenter.ContactImpl;
import com.lordefen.ohhongmu.chat.presenter.ContactPresenter;
import com.lordefen.ohhongmu.chat.view.activity.ContactLabelListActivity;
import com.lordefen.ohhongmu.chat.view.activity.GroupsActivity;
import com.lordefen.ohhongmu.chat.view.activity.NewFriendsMsgActivity;
import com.lordefen.ohhongmu.chat.view.activity.PublicGroupsActivity;
import com.lordefen.ohhongmu.chat.view.activity.UserInfoActivity;
import com.lordefen.ohhongmu.chat.view.iview.IContactView;
import com.lordefen.ohhongmu.ease.ui.EaseContactListFragment;
import com.lordefen.searchmodule.search.activity.SearchLocalActivity;
import com.hyphenate.easeui.model.InviteMessageDao;

public class ContactListFragment extends EaseContactListFragment
        implements IContactView {

    private static final String TAG = "ContactListFragment";
    private ContactPresenter presenter;
    private ContactItemView newFriend;
    private ContactItemView recommendGroups;
    private ContactItemView contactLabel;
    private View loadingView;
    private InviteMessageDao inviteMessgeDao;

    @SuppressLint("InflateParams")
    @Override
    protected void initView() {
        // listView, contentContainer and search_layout are inherited fields, and the steps below
        // expect them to be ready once super.initView() returns.
        super.initView();
        // No parent is passed because the header is attached with addHeaderView below, which is
        // why the InflateParams lint warning is suppressed.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_contacts_header, null);
        HeaderItemClickListener clickListener = new HeaderItemClickListener();
        newFriend = (ContactItemView) headerView.findViewById(R.id.newFriend);
        newFriend.setOnClickListener(clickListener);

        // Only the click matters for this row, so it is not kept in a field.
        headerView.findViewById(R.id.ownGroups).setOnClickListener(clickListener);

        recommendGroups = (ContactItemView) headerView.findViewById(R.id.recommend_hot_groups);
        contactLabel = (ContactItemView) headerView.findViewById(R.id.contact_label);
        contactLabel.setOnClickListener(clickListener);
        recommendGroups.setOnClickListener(clickListener);

        // The header takes list position 0, so positions passed to onItemClick include it.
        listView.addHeaderView(headerView);

        loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_loading_data_layout, null);
        contentContainer.addView(loadingView);
        search_layout.setOnClickListener(clickListener);
        // A long press on a row opens the context menu handled in onContextItemSelected.
        registerForContextMenu(listView);
        presenter = new ContactImpl(this);
        // The result comes back later through getUnAcceptApply.
        presenter.getUnAcceptApplyCount();
    }

    @Override
    public void refresh() {
        getContactList();
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View clickedView, final int position, long id) {
                // A header added with addHeaderView(View) has no data item, so a tap on it yields
                // null and is skipped here; header rows handle their own clicks.
                UserInfo user = (UserInfo) listView.getItemAtPosition(position);
                if (user != null) {
                    startActivity(new Intent(getActivity(), UserInfoActivity.class)
                            .putExtra("userId", user.getAccount())
                            .putExtra("scene", "hxid")
                            .putExtra("status", "friend"));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the stored count instead of asking the server again, so the badge shows the last
        // fetched value, or zero after the new-friends row was tapped.
        int applyCount = PreferenceHelper.getInstance().getValueFromInt("unAcceptApplyCount");
        if (applyCount != 0) {
            newFriend.setUnreadCount(applyCount);
            newFriend.showUnreadMsgView();
        } else {
            newFriend.setUnreadCount(applyCount);
            newFriend.hideUnreadMsgView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void deleteUser(String status, final String result) {
        // A status of "1" means the delete succeeded; status must not be null.
        if (status.equals("1")) {
            // Both paths post to the UI thread; the success path also reloads the contact list.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                    ContactListFragment.this.refresh();
                }
            });
        } else {
            getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    public void getUnAcceptApply(String status, Object content) {
        if (status.equals("1")) {
            // On success the content is expected to be an ApplyCountInfo; any other type throws
            // ClassCastException.
            ApplyCountInfo countInfo = (ApplyCountInfo) content;
            int applyCount = countInfo.getApplyCount();
            // Stored so that onResume can show the same badge later without a new request.
            PreferenceHelper.getInstance().setValueToInt("unAcceptApplyCount", applyCount);
            if (applyCount != 0) {
                newFriend.setUnreadCount(applyCount);
                newFriend.showUnreadMsgView();
            } else {
                newFriend.setUnreadCount(applyCount);
                newFriend.hideUnreadMsgView();
            }
        } else {
            // On failure the count is treated as zero, so the badge is hidden now and on the next
            // resume.
            PreferenceHelper.getInstance().setValueToInt("unAcceptApplyCount", 0);
            newFriend.setUnreadCount(0);
            newFriend.hideUnreadMsgView();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete_contact) {
            try {
                // toBeProcessUsername is an inherited field. An exception from the presenter is
                // only printed, and the menu item still counts as handled.
                presenter.deleteUser(toBeProcessUsername);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (item.getItemId() == R.id.add_to_blacklist) {
            moveToBlacklist(toBeProcessUsername);
            return true;
        }
        // Any other menu item is left to the base class.
        return super.onContextItemSelected(item);
    }

    /**
     * A single instance is shared by the header rows and the search layout, and it picks the
     * action by the clicked view's id.
     */
    protected class HeaderItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.newFriend) {
                startActivity(new Intent(getActivity(), NewFriendsMsgActivity.class));
                // Only the stored value is reset, not the badge. For example, with a count of 3,
                // tapping this row stores 0, and when the fragment resumes onResume reads 0 and
                // hides the badge.
                PreferenceHelper.getInstance().setValueToInt("unAcceptApplyCount", 0);
            } else if (view.getId() == R.id.ownGroups) {
                startActivity(GroupsActivity.newInstance(getActivity()));
            } else if (view.getId() == R.id.search_bar_view) {
                // The "type" extra tells the opened screen which mode to use; the search screen
                // gets 0 here and the public groups screen gets 1 below.
                startActivity(new Intent(getActivity(), SearchLocalActivity.class).putExtra("type", 0));
            } else if (view.getId() == R.id.recommend_hot_groups) {
                startActivity(new Intent(getActivity(), PublicGroupsActivity.class).putExtra("type", 1));
            } else if (view.getId() == R.id.contact_label) {
                startActivity(new Intent(getActivity(), ContactLabelListActivity.class));
            }

        }
    }
}
