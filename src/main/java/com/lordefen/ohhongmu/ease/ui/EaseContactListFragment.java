/*
 * Fills and shows the contact list. setUpView loads the friends from UserFriendEventHelper into
 * contactList, hands that same list to an EaseContactAdapter and attaches the adapter to the
 * ListView, and the EaseSidebar jumps between the list's letter sections. Each resume reloads the
 * list in place and notifies the adapter. A long press on a contact row records its account in
 * toBeProcessUsername before the menu is inflated, so menu handlers know whom to act on.
 */
package com.lordefen.ohhongmu.ease.ui;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.hyphenate.easeui.utils.UserFriendEventHelper;
import com.lordefen.ohhongmu.R;
import com.lordefen.ohhongmu.ease.adapter.EaseContactAdapter;
import com.lordefen.ohhongmu.ease.widget.EaseSidebar;

import app.user.UserInfo;
import app.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The contact list: the stored friends (not the user's own row) by initial letter, with a
 * sidebar index, a search bar and a long-press menu.
 */
public class EaseContactListFragment extends EaseBaseFragment {
    protected ListView listView;
    protected ViewGroup contentContainer;
    protected View search_layout;
    /**
     * The account of the contact whose long-press menu is open.
     */
    protected String toBeProcessUsername;
    /**
     * Filled in place and never replaced, because the adapter keeps this same list; getContactList
     * clears and refills it, then notifyDataSetChanged redraws.
     */
    protected final List<UserInfo> contactList = new ArrayList<>();
    protected EaseContactAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_contact_list, container, false);
    }

    @Override
    protected void initView() {
        // The list shows no back arrow and no right-hand icon in its title bar.
        titleBack.setVisibility(View.GONE);
        rightImg.setVisibility(View.GONE);
        titleName.setText(R.string.contact_list_title);
        contentContainer = (ViewGroup) getView().findViewById(R.id.content_container);
        listView = (ListView) getView().findViewById(R.id.list);
        search_layout = getView().findViewById(R.id.search_bar_view);
        ((EaseSidebar) getView().findViewById(R.id.sidebar)).setListView(listView);
    }

    @Override
    protected void setUpView() {
        getContactList();
        adapter = new EaseContactAdapter(getActivity(), R.layout.ease_row_contact, contactList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the reload until setUpView has created the adapter, since the first load happens
        // there.
        if (adapter != null) {
            refresh();
        }
    }

    public void refresh() {
        getContactList();
    }

    /**
     * Reloads the stored friends into the list the adapter shows.
     */
    protected void getContactList() {
        String me = PreferenceHelper.getInstance().getCurrentUserAccount();
        contactList.clear();
        for (UserInfo user : UserFriendEventHelper.getInstance().getAllUserFriend()) {
            // Accounts that are null or equal to the signed-in user's account are left out, so the
            // user never appears among their own contacts.
            if (user.getAccount() != null && !user.getAccount().equals(me)) {
                contactList.add(user);
            }
        }
        Collections.sort(contactList, new Comparator<UserInfo>() {
            @Override
            public int compare(UserInfo a, UserInfo b) {
                String la = EaseContactAdapter.getInitialLetter(a);
                String lb = EaseContactAdapter.getInitialLetter(b);
                if (!la.equals(lb)) {
                    // Rows with different letters order by letter, with "#" after every other
                    // letter: for la "#" and lb "A" the result is 1, so a sorts after b. Rows with
                    // the same letter order by shown name.
                    return la.equals("#") ? 1 : lb.equals("#") ? -1 : la.compareTo(lb);
                }
                return EaseContactAdapter.getShownName(a).compareTo(EaseContactAdapter.getShownName(b));
            }
        });
        // Null only on the first call from setUpView, before the adapter exists; the adapter then
        // reads the list already sorted.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The position comes from the ListView, so header rows count too; they yield no UserInfo
        // and get no menu.
        Object item = listView.getItemAtPosition(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
        if (item instanceof UserInfo) {
            toBeProcessUsername = ((UserInfo) item).getAccount();
            getActivity().getMenuInflater().inflate(R.menu.em_context_contact_list, menu);
        }
    }

    /**
     * No blacklist service is offered by the backend, so the menu hides this entry and the move
     * fails.
     */
    protected void moveToBlacklist(String username) {
        Toast.makeText(getActivity(), R.string.Move_into_blacklist_failure, Toast.LENGTH_SHORT).show();
    }
}
