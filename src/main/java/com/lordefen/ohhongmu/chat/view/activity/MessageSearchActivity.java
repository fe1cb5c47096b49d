/*
 * Screen for searching the text messages of a one-to-one chat, keyed by the "account" extra.
 * initView looks up the C2C conversation for that account, wraps the txtMsgs list in a
 * MessageSearchAdapter, and wires the search box so that every text change reruns the adapter's
 * filter. The back view is the only click that execute handles.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.lordefen.ohhongmu.chat.adapter.MessageSearchAdapter;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import com.lordefen.ohhongmu.R;

import java.util.List;

/**
 * 聊天记录文本的搜索
 */
public class MessageSearchActivity extends AppCompatActivity {


    private EditText searchEd;
    private ListView listView;

    private MessageSearchAdapter adapter;
    private List<TIMMessage> txtMsgs;

    /**
     * Helper for callers; the Intent it returns carries no extras, so the "account" extra must be
     * added before starting.
     */
    public static Intent newInstance(Activity startActivity) {
        return new Intent(startActivity, MessageSearchActivity.class);
    }

    /**
     * The "account" extra names both the C2C peer for the conversation lookup and the user whose
     * messages are searched.
     */
    public String getUserName() {
        return getIntent().getStringExtra("account");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_search_message_layout);
        initView();
    }


    protected void initView() {
        searchEd = (EditText) findViewById(R.id.searchEd);
        listView = (ListView) findViewById(R.id.listView);

        //获取与该用户的单聊会话
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, getUserName());
        //TODO  获取会话中所有消息
        Toast.makeText(this, "获取会话所有消息", Toast.LENGTH_SHORT).show();

        // The adapter is built over whatever txtMsgs holds at this point; the filter calls below
        // work on that adapter.
        adapter = new MessageSearchAdapter(this, 0, txtMsgs);

        listView.setAdapter(adapter);

        searchEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on each keystroke with the full current query, not just the
                // changed characters.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public void execute(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }

}
