/*
 * Lists contacts with an EaseSidebar bound to the list and returns the tapped contact's name as
 * the "username" result extra. onCreate wires the sidebar to the list and fills contactList
 * through getContactList. Only then does it build the adapter over that same list object. Row taps
 * go through onListItemClick, which subclasses can override.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lordefen.basemodule.common.BaseActivity;
import com.lordefen.ohhongmu.ease.adapter.EaseContactAdapter;
import com.lordefen.ohhongmu.ease.widget.EaseSidebar;

import com.lordefen.ohhongmu.R;

import app.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Registered")
public class PickContactNoCheckboxActivity extends BaseActivity{

    protected EaseContactAdapter contactAdapter;
    private List<UserInfo> contactList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_pick_contact_no_checkbox);
        ListView listView = (ListView) findViewById(R.id.list);
        EaseSidebar sidebar = (EaseSidebar) findViewById(R.id.sidebar);
        sidebar.setListView(listView);
        contactList = new ArrayList<UserInfo>();
        // Runs before the adapter is created, so the adapter starts from whatever the list holds
        // at that point.
        getContactList();

        //init list
        contactAdapter = new EaseContactAdapter(this, R.layout.ease_row_contact, contactList);
        listView.setAdapter(contactAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });
    }

    /**
     * Sets RESULT_OK with the name of the contact at the tapped position, then finishes.
     */
    protected void onListItemClick(int position) {
        setResult(RESULT_OK, new Intent().putExtra("username", contactAdapter.getItem(position).getName()));
        finish();
    }
    
    @Override
    public void back(View view) {
        finish();
    }

    /**
     * Clears the list in place rather than replacing it, so the reference handed to the adapter
     * stays valid.
     */
    private void getContactList() {
        contactList.clear();
    }
}
