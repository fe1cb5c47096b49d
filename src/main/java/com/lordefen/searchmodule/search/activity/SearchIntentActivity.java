/*
 * Search screen for users, groups and chat messages, where the intent extra "type" (default 0)
 * picks the hint and the search mode. For TYPE_GROUP, TYPE_USER and TYPE_MESSAGE, local searches
 * run through SearchService as the text changes, while execute() starts online user or group
 * searches from the two item rows. SearchService reports back through the SearchResultListener
 * methods. Each of these clears the shared results list, refills it with SearchItem rows and
 * notifies the adapter, and a result string other than "1" is passed to resultCode with data.
 * Every non-empty result hides the user row, and the rows reappear on the next non-empty text
 * change.
 */
package com.lordefen.searchmodule.search.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordefen.basemodule.common.BaseActivity;
import com.lordefen.basemodule.common.ViewStyles;
import com.lordefen.basemodule.widget.IconTextView;
import com.lordefen.basemodule.widget.LoadingDialog;
import com.lordefen.basemodule.widget.ScrollListView;

import com.lordefen.ohhongmu.R;

import app.chat.search.SearchResultAdapter;

import app.search.model.SearchItem;

import app.search.presenter.SearchService;
import app.search.presenter.SearchServiceImpl;

import app.user.GroupInfo;
import app.user.UserInfo;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchIntentActivity extends BaseActivity implements SearchResultListener {

    private LinearLayout userItemLayout,groupItemLayout;

    private ScrollListView userListView;

    private ImageButton clearButton;

    public SearchResultAdapter adapter;

    private EditText searchEdit;

    private TextView searchContentText,searchNoneText,searchGroupContentText;

    private boolean pendingSearch;

    /**
     * Backs the adapter directly. Callbacks change this list in place and then call
     * notifyDataSetChanged, so it is never reassigned.
     */
    List<SearchItem> results = new ArrayList<>();

    /**
     * Built with this activity as the listener that receives every search result.
     */
    SearchService searchService = new SearchServiceImpl(this);

    int searchType;

    /**
     * Set by the prefilled intent text, by local-type text changes and by execute(). Message rows
     * carry its value at the time the result arrives.
     */
    String searchKeyword;

    /**
     * Kept as a string. The "more" click advances it by one page.
     */
    String searchPage="1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){

            setStatusBarTranslucent(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);
        }
        setContentView(R.layout.search_layout);

        initViews();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarTranslucent(boolean makeTranslucent) {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (makeTranslucent) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    protected void initViews() {
        // A missing extra gives 0, which is treated like TYPE_USER for the hint.
        searchType = getIntent().getIntExtra("type",0);

        searchNoneText =(TextView) findViewById(R.id.search_none);

        userListView = (ScrollListView) findViewById(R.id.add_user_list);

        searchEdit = (EditText) findViewById(R.id.edit_note);

        adapter  = new SearchResultAdapter(this,results);

        userListView.setAdapter(adapter);

        userItemLayout = (LinearLayout) findViewById(R.id.ll_search_item);

        groupItemLayout = (LinearLayout) findViewById(R.id.ll_search_group);

        IconTextView searchItemIcon = (IconTextView) findViewById(R.id.icon_search_item);

        IconTextView searchGroupIcon = (IconTextView) findViewById(R.id.icon_search_group);

        ViewStyles.mapMarketIcon(searchItemIcon,2);

        ViewStyles.mapMarketIcon(searchGroupIcon,2);

        searchContentText = (TextView) findViewById(R.id.search_content);

        searchGroupContentText = (TextView) findViewById(R.id.search_group_content);

        clearButton = (ImageButton) findViewById(R.id.search_clear);



        // The literal 1 and then 0/TYPE_USER are tested first, and they only set a hint with no
        // prefilled search. Only other types reach the prefill branch.
        if (searchType == 1){
            searchEdit.setHint(getString(R.string.search_groups));

        }else if (searchType == SearchResultAdapter.TYPE_USER || searchType == 0){
            searchEdit.setHint(getString(R.string.search_users));

        }else {
            //搜索某种结果
            searchKeyword = getIntent().getStringExtra("search_content");
            // The text is set before the TextWatcher is attached, so prefilling does not trigger a
            // search. The explicit searchLocal calls below do that instead.
            searchEdit.setText(searchKeyword);
            //将光标置于文本末尾
            Editable etext = searchEdit.getText();
            Selection.setSelection(etext, etext.length());

            // A type outside the three constants keeps the prefilled text but gets no hint and no
            // search.
            if (searchType==SearchResultAdapter.TYPE_GROUP){
                searchEdit.setHint(getString(R.string.search_groups));
                searchService.searchLocalGroup(searchKeyword);
            }else if (searchType==SearchResultAdapter.TYPE_USER){
                searchEdit.setHint(getString(R.string.search_users));
                searchService.searchLocalUser(searchKeyword);
            }else if (searchType==SearchResultAdapter.TYPE_MESSAGE){
                searchEdit.setHint(getString(R.string.search_chat_message));
                searchService.searchLocalMessage(searchKeyword);
            }
        }


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The trimmed text fills both preview rows, while visibility uses the untrimmed
                // length of s. For example, "  " has length 2, so the rows show with an empty
                // label.
                String searchString = searchEdit.getText().toString().trim();

                searchContentText.setText(searchString);

                searchGroupContentText.setText("群组: "+searchString);

                searchNoneText.setVisibility(View.GONE);

                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    userItemLayout.setVisibility(View.VISIBLE);
                    groupItemLayout.setVisibility(View.VISIBLE);


                    // The local search types set searchKeyword to the current trimmed input. The
                    // online types keep the keyword of the last execute(), which "more" pages through.
                    if (searchType==SearchResultAdapter.TYPE_GROUP){
                        searchKeyword = searchString;
                        searchService.searchLocalGroup(searchKeyword);
                    }else if (searchType==SearchResultAdapter.TYPE_USER){
                        searchKeyword = searchString;
                        searchService.searchLocalUser(searchKeyword);
                    }else if (searchType==SearchResultAdapter.TYPE_MESSAGE){
                        searchKeyword = searchString;
                        searchService.searchLocalMessage(searchKeyword);
                    }

                } else if (s.length() == 0) {
                    // Empty text hides the clear button and both rows and empties the list, so
                    // stale matches disappear.
                    clearButton.setVisibility(View.GONE);

                    userItemLayout.setVisibility(View.GONE);
                    groupItemLayout.setVisibility(View.GONE);

                    if(results != null || results.size() == 0) {
                        results.clear();
                    }

                    adapter.notifyDataSetChanged();
                }

                // The clear listener is attached again on every text change. Clearing the text
                // fires this watcher once more with length 0, which also hides the rows.
                clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchEdit.getText().clear();

                        if(results != null || results.size() == 0) {
                            results.clear();
                        }

                        adapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Enter only hides the keyboard. Returning false lets the EditText still handle the key
        // normally.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {// 修改回车键功能
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // 先隐藏键盘
                    TextUtils.isEmpty(searchEdit.getText().toString());
                }
                return false;
            }
        });

    }

    /*
          执行搜索方法
       */
    public void execute(View view) {
        // Unlike the watcher, the untrimmed text is used here. A view id other than the two rows
        // only sets searchKeyword.
        searchKeyword = searchEdit.getText().toString();

        int viewId = view.getId();

        if (viewId == R.id.ll_search_item){
            // The loading dialog is posted to the UI thread and dismissed by the matching internet
            // result callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.show(SearchIntentActivity.this,getString(R.string.loading_message));
                }
            });

            // A new user search restarts at page "1". Group search takes no page.
            searchPage = "1";
            searchService.searchInterentUser(searchKeyword,searchPage);

        }else if (viewId == R.id.ll_search_group){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.show(SearchIntentActivity.this,getString(R.string.loading_message));
                }
            });

            searchService.searchInterentGroup(searchKeyword);
        }
    }

    @Override
    public void userInternetResult(String result, Object data) {
        // The dialog is dismissed before the rows are rebuilt on the UI thread.
        LoadingDialog.dismiss(this);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On "1", data is a single UserInfo wrapped in a list. Each search replaces the
                // earlier rows.
                results.clear();
                if(result.equals("1")) {

                    UserInfo userInfo = (UserInfo)data;
                    List<UserInfo> users = new ArrayList<>();
                    users.add(userInfo);
                    // Each success sets the "more" handler again. Clicking it turns searchPage "1"
                    // into "2" and repeats the search with the same keyword, and the next result
                    // replaces the list instead of appending to it.
                    findViewById(R.id.search_more).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchPage = String.valueOf(Integer.parseInt(searchPage) + 1);
                            searchService.searchInterentUser(searchKeyword,searchPage);
                        }
                    });

                    if(users == null || users.size() == 0) {

                        searchNoneText.setVisibility(View.VISIBLE);

                        searchNoneText.setText("没有找到相关用户信息");

                        adapter.notifyDataSetChanged();

                    }else{
                        for(UserInfo info : users) {
                            // A null user adds no row, but the item rows are still hidden below.
                            if(info == null) {
                                continue;
                            }

                            SearchItem item = new SearchItem(SearchResultAdapter.TYPE_USER,SearchResultAdapter.TYPE_ITEM);

                            item.setAvatar(info.getAvatar());

                            item.setName(info.getName());

                            item.setId(info.getAccount());

                            item.setStatus(info.getStatus());

                            // Online rows are marked CHAT_TYPE_SEARCH, which the local user rows
                            // do not set.
                            item.setChat_type(SearchResultAdapter.CHAT_TYPE_SEARCH);

                            results.add(item);
                        }

                        userItemLayout.setVisibility(View.GONE);
                        groupItemLayout.setVisibility(View.GONE);

                    }
                    adapter.notifyDataSetChanged();
                }else {
                    searchNoneText.setVisibility(View.VISIBLE);

                    searchNoneText.setText("没有找到相关用户信息");

                    adapter.notifyDataSetChanged();

                    // Here the failure data is turned into text with toString(), while the other
                    // callbacks cast it to String.
                    resultCode(result,data.toString());
                }
            }
        });
    }

    @Override
    public void userLocalResult(String result,Object data) {

        // Unlike the internet callbacks, this one updates views directly, without runOnUiThread or
        // a loading dialog to dismiss.
        if(results != null) {
            results.clear();
        }

        if(result.equals("1")) {
            List<UserInfo> users = (List<UserInfo>) data;

            // An empty or null list shows the no-users message while the item rows stay as they
            // were.
            if(users == null || users.size() == 0) {
                searchNoneText.setVisibility(View.VISIBLE);
                searchNoneText.setText(getString(R.string.no_keyword_users));

            }else{
                for(UserInfo info : users) {
                    SearchItem item = new SearchItem(SearchResultAdapter.TYPE_USER,SearchResultAdapter.TYPE_ITEM);

                    item.setAvatar(info.getAvatar());

                    item.setName(info.getName());

                    item.setId(info.getAccount());

                    results.add(item);
                }

                userItemLayout.setVisibility(View.GONE);
                groupItemLayout.setVisibility(View.GONE);
            }

            adapter.notifyDataSetChanged();

        }else {
            resultCode(result,(String)data);
        }

    }

    @Override
    public void groupInternetResult(String result,Object data) {
        LoadingDialog.dismiss(this);

        // The list is cleared before the UI update is posted, so it is empty until the runnable
        // refills it.
        if(this.results != null) {
            this.results.clear();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(result.equals("1")) {
                    List<GroupInfo> groups = (List<GroupInfo>) data;

                    if(groups == null || groups.size() == 0) {
                        searchNoneText.setVisibility(View.VISIBLE);

                        searchNoneText.setText(getString(R.string.no_keyword_groups));

                    }else{
                        for(GroupInfo info : groups) {
                            // Online group rows carry member count, intro, status and group
                            // account in addition to avatar, name and id.
                            SearchItem item = new SearchItem(SearchResultAdapter.TYPE_GROUP,SearchResultAdapter.TYPE_ITEM);

                            item.setAvatar(info.getGroup_avatar());

                            item.setName(info.getGroup_name());

                            item.setId(info.getId());

                            item.setChat_type(SearchResultAdapter.CHAT_TYPE_SEARCH);

                            item.setMember_count(info.getMember_count());

                            item.setGroup_intro(info.getGroup_intro());

                            item.setStatus(info.getStatus());

                            item.setGroup_account(info.getGroup_account());

                            results.add(item);
                        }

                        userItemLayout.setVisibility(View.GONE);

                        groupItemLayout.setVisibility(View.GONE);

                    }

                    adapter.notifyDataSetChanged();

                }else {
                    // On failure the list stays cleared, but unlike the user callback no "none"
                    // text is shown.
                    resultCode(result,(String)data);
                }
            }
        });

    }

    @Override
    public void groupLocalResult(String result, Object data) {

        if(results != null) {
            results.clear();
        }

        if(result.equals("1")) {
            List<GroupInfo> groups = (List<GroupInfo>) data;

            if(groups == null || groups.size() == 0) {

                searchNoneText.setVisibility(View.VISIBLE);

                searchNoneText.setText(getString(R.string.no_keyword_groups));


            }else{
                for(GroupInfo info : groups) {
                    // Local group rows carry only avatar, name and id.
                    SearchItem item = new SearchItem(SearchResultAdapter.TYPE_GROUP,SearchResultAdapter.TYPE_ITEM);

                    item.setAvatar(info.getGroup_avatar());

                    item.setName(info.getGroup_name());

                    item.setId(info.getId());

                    results.add(item);
                }

                // Only the user row is hidden here, and the group row stays visible.
                userItemLayout.setVisibility(View.GONE);

            }

            adapter.notifyDataSetChanged();
        }else {
            resultCode(result,(String)data);
        }
    }

    @Override
    public void messageResult(String result, Object data) {

        if(results != null) {
            results.clear();
        }

        if(result.equals("1")) {
            // Each map entry yields one row, and its value list is counted. For example, a list of
            // 3 messages gives the text "3" followed by the some_chat_messages string. Keys are
            // not read.
            Map<?, ? extends List<?>> messages = (Map<?, ? extends List<?>>) data;

            if(messages == null || messages.size() == 0) {
                searchNoneText.setVisibility(View.VISIBLE);
                searchNoneText.setText(getString(R.string.no_keyword_chat_message));
            }else{

                userItemLayout.setVisibility(View.GONE);

                for(Map.Entry<?, ? extends List<?>> entry : messages.entrySet()) {
                    SearchItem item = new SearchItem(SearchResultAdapter.TYPE_MESSAGE,SearchResultAdapter.TYPE_ITEM);

                    // Every message row carries the current keyword rather than any per-entry
                    // data.
                    item.setSearch(searchKeyword);

                    item.setText_second(entry.getValue().size()+getString(R.string.some_chat_messages));

                    results.add(item);
                }
            }

            adapter.notifyDataSetChanged();

        }else {
            // A failing result clears the list but does not notify the adapter here.
            resultCode(result,(String)data);
        }

    }

}
