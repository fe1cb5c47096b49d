/*
 * A local search screen for users or groups. The "type" extra picks the mode: 0 for users and 1
 * for groups. Searches go through searchPresenter when the text changes to non-empty, when Enter
 * is pressed or when execute is called. The listener callbacks rebuild the shared results list,
 * which the adapter shows, turning user or group lists into header, item and footer rows with
 * ChangeToSearch. In user mode the user callback clears the list and then starts a group search,
 * so group rows are added after the user rows before the adapter refreshes. In group mode the
 * group callback clears and refills the list by itself.
 */
package com.lordefen.searchmodule.search.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordefen.basemodule.common.BaseActivity;
import com.lordefen.basemodule.common.ViewStyles;
import com.lordefen.basemodule.widget.IconTextView;
import com.lordefen.basemodule.widget.ScrollListView;

import com.lordefen.ohhongmu.R;

import app.user.GroupInfo;
import app.user.UserInfo;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import app.chat.search.SearchResultAdapter;

import app.search.model.SearchItem;

import app.search.presenter.SearchService;
import app.search.presenter.SearchServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class SearchLocalActivity extends BaseActivity implements SearchResultListener {

    private static final String TAG = "SearchActivity";

    private ScrollListView resultList;
    private TextView contentView;
    /**
     * Built over results; every change to results below is followed by notifyDataSetChanged so the
     * list redraws.
     */
    public SearchResultAdapter adapter;
    private EditText searchEdit; // 查询内容
    private ImageButton clearButton;
    private boolean searchFlag;

    private List<UserInfo> userList;
    /**
     * The one list the callbacks and the clear handlers all clear and refill.
     */
    List<SearchItem> results = new ArrayList<>();
    // 0: users, 1: groups
    int searchType;

    /**
     * Every search starts here, whether from typing, Enter, execute or the user callback.
     */
    SearchService searchPresenter = new SearchServiceImpl(SearchLocalActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS needs KitKat (API 19), so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            // With a translucent status bar the content draws beneath it, so the tint paints that
            // strip black.
            tintManager.setStatusBarTintResource(R.color.black);
        }
        // The layout must be set before initViews, because findViewById finds nothing until it is.
        setContentView(R.layout.search_layout);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {

        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        if (on) {
            // OR sets only the translucent-status bit and the AND with its complement clears only
            // that bit, so other window flags stay as they were.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Changes to the copied attributes take effect only once they are written back.
        win.setAttributes(winParams);
    }

    protected void initViews() {

        userList = new ArrayList<UserInfo>();

        // A missing extra gives 0, user search. Any value other than 0 or 1 gets the all-local
        // hint, but the text and Enter handlers start no search for it.
        searchType = getIntent().getIntExtra("type", 0);
        searchEdit = (EditText) findViewById(R.id.edit_note);
        resultList = (ScrollListView) findViewById(R.id.add_user_list);

        adapter = new SearchResultAdapter(SearchLocalActivity.this, results);
        resultList.setAdapter(adapter);
        IconTextView extraIcon = (IconTextView) findViewById(R.id.icon_search_item);
        ViewStyles.mapMarketIcon(extraIcon, 2);

        contentView = (TextView) findViewById(R.id.search_content);
        clearButton = (ImageButton) findViewById(R.id.search_clear);
        searchEdit.setCompoundDrawablePadding(20);
        if (searchType == 1) {
            searchEdit.setHint(getString(R.string.search_groups));
        } else {
            searchEdit.setHint(getString(R.string.search_local_all));
        }
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The key is trimmed, but the emptiness check below uses the untrimmed s. Typing "
                // " therefore shows the clear button and searches with "".
                String key = searchEdit.getText().toString().trim();
                contentView.setText(key);

                // Searching on every keystroke; results arrive through the listener callbacks.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    if (searchType == 0) {
                        searchPresenter.searchLocalUser(key);
                    } else if (searchType == 1) {
                        searchPresenter.searchLocalGroup(key);
                    }

                } else if (s.length() == 0) {
                    // Empty text hides the clear button and empties the list without starting a
                    // search.
                    clearButton.setVisibility(View.GONE);
                    if (results != null || results.size() == 0) {
                        results.clear();
                    }
                    adapter.notifyDataSetChanged();
                }
                // This is reattached on every text change; setOnClickListener replaces the
                // previous listener, so only one is active.
                clearButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Clearing the text also fires onTextChanged with empty text, which
                        // empties the list as well.
                        searchEdit.getText().clear();
                        if (results != null || results.size() == 0) {
                            results.clear();
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key down starts a search, so one press of Enter searches once. Returning
                // false lets the EditText handle the key as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏键盘
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Unlike the watcher, this path uses the untrimmed text and skips the search
                    // only when it is empty.
                    final String cont = searchEdit.getText().toString();

                    if (!TextUtils.isEmpty(cont)) {
                        if (searchType == 0) {
                            searchPresenter.searchLocalUser(cont);
                        } else if (searchType == 1) {
                            searchPresenter.searchLocalGroup(cont);
                        }
                    }

                }
                return false;
            }
        });

    }

    /**
     * Starts a user search with the raw text, even when it is empty; in group mode it does
     * nothing.
     */
    public void execute(View view) {
        String key = searchEdit.getText().toString();
        if (searchType == 0) {
            searchPresenter.searchLocalUser(key);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // type 1001: users, 1002: groups; at most three entries between a header row (1) and a "more" row (2)
    public List<SearchItem> ChangeToSearch(List<?> list, int type, String search) {
        // For example, five users give a header, three item rows and a footer, seven rows in all;
        // two users give a header and two items with no footer. Any other type gives an empty
        // list. An empty input list still gets a header, though both callers pass only non-empty
        // lists.
        List<SearchItem> searchItems = new ArrayList<>();
        switch (type) {
            case SearchResultAdapter.TYPE_USER:
                searchItems.add(new SearchItem(SearchResultAdapter.TYPE_USER, SearchResultAdapter.TYPE_HEADER));
                int userCount = 0;
                if (list.size() > 3) {
                    userCount = 3;
                } else {
                    userCount = list.size();
                }
                for (int i = 0; i < userCount; i++) {
                    // The cast assumes the list matches type; a wrong element type throws
                    // ClassCastException.
                    UserInfo userInfo = (UserInfo) list.get(i);
                    SearchItem searchItem = new SearchItem();
                    searchItem.setId(userInfo.getAccount());
                    searchItem.setAvatar(userInfo.getAvatar());
                    searchItem.setName(userInfo.getName());
                    // The second line is set only when the name lacks the search text. contains is
                    // case-sensitive, so the name "Ann" searched with "ann" gets a second line.
                    if (!userInfo.getName().contains(search)) {
                        searchItem.setText_second(userInfo.getName());
                    }
                    searchItem.setType(SearchResultAdapter.TYPE_USER);
                    searchItem.setSearch(search);
                    searchItem.setLayout_type(SearchResultAdapter.TYPE_ITEM);
                    searchItems.add(searchItem);
                }
                if (list.size() > 3) {
                    searchItems.add(new SearchItem(SearchResultAdapter.TYPE_USER, SearchResultAdapter.TYPE_FOOTER));
                }

                break;

            case SearchResultAdapter.TYPE_GROUP:

                searchItems.add(new SearchItem(SearchResultAdapter.TYPE_GROUP, SearchResultAdapter.TYPE_HEADER));
                int groupCount = 0;
                if (list.size() > 3) {
                    groupCount = 3;
                } else {
                    groupCount = list.size();
                }
                for (int i = 0; i < groupCount; i++) {
                    GroupInfo groupInfo = (GroupInfo) list.get(i);
                    SearchItem searchItem = new SearchItem();
                    searchItem.setId(groupInfo.getId());
                    searchItem.setGroup_account(groupInfo.getGroup_account());
                    searchItem.setAvatar(groupInfo.getGroup_avatar());
                    searchItem.setName(groupInfo.getGroup_name());
                    // Group rows also carry the group account and never get a second line.
                    searchItem.setType(SearchResultAdapter.TYPE_GROUP);
                    searchItem.setLayout_type(SearchResultAdapter.TYPE_ITEM);
                    searchItem.setSearch(search);
                    searchItems.add(searchItem);
                }
                if (list.size() > 3) {
                    searchItems.add(new SearchItem(SearchResultAdapter.TYPE_GROUP, SearchResultAdapter.TYPE_FOOTER));
                }
                break;

            default:
                break;
        }
        return searchItems;
    }

    @Override
    public void userLocalResult(String resultCode, Object result) {
        // In user mode the list is cleared here, not in the group callback. Group items appended
        // later then follow the user items in one list.
        if (results != null) {
            results.clear();
        }
        List<SearchItem> modelList = new ArrayList<>();
        // Only code "1" adds rows; any other code leaves the list empty, and the group search
        // below still runs.
        if (resultCode.equals("1")) {
            List<UserInfo> userList = (List<UserInfo>) result;
            if (userList != null && userList.size() != 0) {
                // Rows are tagged with the untrimmed box text at callback time, which can differ
                // from the trimmed key the search used.
                modelList = ChangeToSearch(userList, SearchResultAdapter.TYPE_USER, searchEdit.getText().toString());
            }
            // When there are no users, modelList stays empty and nothing is added.
            results.addAll(modelList);

        }
        // users are followed by a local group search; its result refreshes the list
        searchPresenter.searchLocalGroup(searchEdit.getText().toString());

    }

    @Override
    public void groupLocalResult(String resultCode, Object result) {
        // In group mode the list is cleared first; otherwise group items follow any user items.
        // The adapter is refreshed whatever the code.
        if (searchType == 1) {
            results.clear();
        }
        List<SearchItem> modelList = new ArrayList<>();
        // A code other than "1" adds nothing, so the refresh shows the list as the clear step or
        // the user callback left it.
        if (resultCode.equals("1")) {
            List<GroupInfo> groupInfoList = (List<GroupInfo>) result;
            if (groupInfoList != null && groupInfoList.size() != 0) {
                // Tagged with the current untrimmed box text, as in the user callback.
                modelList = ChangeToSearch(groupInfoList, SearchResultAdapter.TYPE_GROUP, searchEdit.getText().toString());
            }
            results.addAll(modelList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The internet and message callbacks do nothing, so this screen shows only local results.
     */
    @Override
    public void userInternetResult(String resultCode, Object result) {

    }

    @Override
    public void groupInternetResult(String resultCode, Object result) {

    }

    @Override
    public void messageResult(String resultCode, Object result) {

    }

}
