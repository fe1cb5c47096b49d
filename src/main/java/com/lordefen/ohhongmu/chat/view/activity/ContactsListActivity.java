package com.lordefen.ohhongmu.chat.view.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lordefen.basemodule.common.BaseActivity;
import com.lordefen.ohhongmu.R;
import com.lordefen.ohhongmu.chat.view.fragment.ContactListFragment;

/**
 * The contact list as a screen of its own.
 */
@Route(path = "/chat/ContactsListActivity")
public class ContactsListActivity extends BaseActivity {
    private ContactListFragment contactListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        contactListFragment = new ContactListFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container, contactListFragment).commit();
    }

    /**
     * Reloads the list this screen shows; an instance that shows none has nothing to reload (the
     * list reloads itself whenever it is shown).
     */
    public void refresh() {
        if (contactListFragment != null && contactListFragment.isAdded()) {
            contactListFragment.refresh();
        }
    }
}
