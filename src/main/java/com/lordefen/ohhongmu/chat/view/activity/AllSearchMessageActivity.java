/*
 * Runs a fresh search of one chat's stored messages on every edit of the search box and lists the
 * matching contents. initView builds the message DAO from the "account" extra and hooks a text
 * watcher. Each afterTextChanged trims the text and calls search, which rebuilds the list adapter
 * from scratch.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.easeui.message.MBCMessage;
import com.hyphenate.easeui.modelimpl.MessageDaoIMPL;
import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.ohhongmu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the text messages of a chat (extra "account": the user or group) as the user types.
 */
public class AllSearchMessageActivity extends MyBaseActivity {
    private MessageDaoIMPL messageDao;
    private ListView listView;

    public static Intent newInstance(Activity activity) {
        return new Intent(activity, AllSearchMessageActivity.class);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.chat_all_search_message;
    }

    @Override
    protected void initView() {
        getTitleName().setText(R.string.search_messages);
        getRightImg().setVisibility(View.GONE);
        // The DAO is built once here, so every search on this screen covers only the chat named by
        // the "account" extra.
        messageDao = new MessageDaoIMPL(getIntent().getStringExtra("account"), this);
        listView = (ListView) findViewById(R.id.list);
        ((EditText) findViewById(R.id.search_edit)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
    }

    /**
     * An empty keyword, including one that was only spaces before the caller trimmed it, skips the
     * query and sets an empty adapter, which clears the previous results.
     */
    private void search(String keyword) {
        List<String> contents = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) {
            for (MBCMessage message : messageDao.searchMessage(keyword)) {
                // Only messages of type 1 or 2 are listed; every other type is dropped even when
                // its content matches.
                if (message.getMsgType() == 1 || message.getMsgType() == 2) {
                    contents.add(message.getContent());
                }
            }
        }
        // Each call replaces the adapter with a new one, so results never pile up across
        // keystrokes.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, contents));
    }
}
