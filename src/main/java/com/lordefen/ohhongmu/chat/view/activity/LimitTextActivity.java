/*
 * Single text-entry screen whose behaviour is picked by the "type" extra: add_friend and add_group
 * send a request reason, normal shows a read-only group description, owner edits and saves the
 * group description, and group_desc hands a new group's description back to the caller. initView
 * finds the widgets before calling initData, which reads the extras, sets title, hint and length
 * limit, and then installs the watcher that keeps the remaining-character counter and enforces the
 * limit. The title-bar button calls execute, which shows a loading dialog and passes the text to a
 * presenter. Results come back through the view callbacks below, which dismiss the dialog and then
 * either finish or report the code through resultCode.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.basemodule.widget.LoadingDialog;
import com.lordefen.ohhongmu.chat.presenter.GroupsImpl;
import com.lordefen.ohhongmu.chat.presenter.GroupsPresenter;
import com.lordefen.ohhongmu.chat.presenter.UserImpl;
import com.lordefen.ohhongmu.chat.presenter.UserPersenter;
import com.lordefen.ohhongmu.chat.view.iview.IGroupDetailView;
import com.lordefen.ohhongmu.chat.view.iview.IUserInfoView;
import com.hyphenate.easeui.utils.GroupEventHelper;
import com.hyphenate.easeui.utils.UserFriendEventHelper;

import com.lordefen.ohhongmu.R;

import app.user.GroupInfo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class LimitTextActivity extends MyBaseActivity implements IGroupDetailView, IUserInfoView {
    private EditText num_edit;
    private TextView num_text;
    /**
     * Built in initData with this activity as its view; used only by the add_friend path of
     * execute.
     */
    UserPersenter persenter;              // 添加单个好友
    /**
     * Built in initData with this activity as its view; used for the add_group, owner and
     * group-detail paths.
     */
    GroupsPresenter groupsPresenter;        //  添加单个群聊


    /**
     * Mode string from the "type" extra, compared in initData, the text watcher and execute, so it
     * must be set before any of them run.
     */
    String type;
    /**
     * Taken from the "userId" extra and passed as the first argument of addFriend (lower-cased),
     * addGroup and changeGroupsInfo.
     */
    String uid;                   // 接收好友 IM中的唯一标示
    /**
     * Last text seen by onTextChanged; afterTextChanged reads its length to decide whether to
     * trim.
     */
    CharSequence currentText;

    /**
     * Stays 0 until initData sets it: 100 for the two add modes and 200 for owner and group_desc;
     * the normal branch leaves it unset.
     */
    private int MAX_LENGTH;                    //最大字符
    @Override
    protected int initLayoutId() {
        return R.layout.limit_text_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        getTitleBack().setVisibility(View.VISIBLE);
        getBtnRight().setVisibility(View.VISIBLE);
        getBtnRight().setText(getString(R.string.finished));
        getBtnRight().setEnabled(true);
        num_edit = (EditText) findViewById(R.id.status_edit_text);
        num_text = (TextView) findViewById(R.id.status_counter);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        persenter = new UserImpl(this);
        groupsPresenter = new GroupsImpl(this);
        uid = getIntent().getStringExtra("userId");
        type = getIntent().getStringExtra("type");

        // A missing "type" extra would make this equals call throw, so every caller must supply
        // one of the handled values.
        if (type.equals("add_friend")) {               //添加好友对话框
            getTitleName().setText(getString(R.string.reason_for_application));
            num_text.setText("100");
            num_edit.setHint(getString(R.string.be_friends));
            MAX_LENGTH = 100;
        } else if (type.equals("add_group")) {
            //获取到当前用户名称
            getTitleName().setText(getString(R.string.reason_for_application));
            num_text.setText("100");
            // This hint doubles as the default message, since execute sends the hint when the
            // field is left empty.
            num_edit.setHint(getString(R.string.my_name) + UserFriendEventHelper.getInstance().getMyInfo().getName());
            MAX_LENGTH = 100;
        } else if (type.equals("normal")) {            //普通群成员
            getTitleName().setText(getString(R.string.group_desc));
            String txt = getIntent().getStringExtra("desc");
            getBtnRight().setVisibility(View.GONE);
            num_text.setVisibility(View.GONE);
            num_edit.setText(txt);
            // Not focusable, so the description cannot be edited; the counter and button are
            // hidden because nothing can be saved.
            num_edit.setFocusable(false);
        } else if (type.equals("owner")) {            //群主
            //编辑简介
            getTitleName().setText(getString(R.string.group_desc));
            String txt = getIntent().getStringExtra("desc") == null ? "" : getIntent().getStringExtra("desc");
            num_text.setVisibility(View.VISIBLE);
            // The text is set before the watcher is added below, so no callback fires for it and
            // the counter has to be filled in by hand.
            num_edit.setText(txt);
            getBtnRight().setVisibility(View.VISIBLE);
            MAX_LENGTH = 200;
            // Remaining count for the existing intro; a 50-character intro shows 150.
            num_text.setText(String.valueOf(MAX_LENGTH - txt.length()));
            // Starts disabled; the watcher enables it once the user types non-empty text.
            getBtnRight().setEnabled(false);
            num_edit.setSelection(txt.length());
        } else if (type.equals("group_desc")) {      //创建群的简介
            getTitleName().setText(getString(R.string.group_desc));
            num_edit.setHint(getString(R.string.group_dexc_hint));
            MAX_LENGTH = 200;
            num_text.setText("200");
            getBtnRight().setVisibility(View.VISIBLE);
            num_edit.setFocusable(true);
            getBtnRight().setEnabled(false);
        }
        num_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = num_edit.getText().toString();
                // Shows characters left, not characters used: with a limit of 100 and 30
                // characters typed it shows 70.
                num_text.setText(String.valueOf(MAX_LENGTH - content.length()));
                currentText = s;
                // Only enables, never disables; the group_desc branch of execute therefore still
                // checks for empty text before returning.
                if ((type.equals("owner") || type.equals("group_desc")) && !TextUtils.isEmpty(s)) {
                    getBtnRight().setEnabled(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                //获CursorPosition
                int selStartPos = num_edit.getSelectionStart();
                //获selectionEnd
                int selEndPos = num_edit.getSelectionEnd();
                // Over the limit, the character just before the cursor is removed: with a limit of
                // 100 and the cursor at 101 after typing, selStartPos becomes 100, delete(100,
                // 101) drops the new character, and the cursor is put back at 100.
                if (currentText.length() > MAX_LENGTH) {
                    selStartPos--;
                    s.delete(selStartPos, selEndPos);
                    num_edit.setText(s);
                }
                //Setselectionafterchange
                num_edit.setSelection(selStartPos);

            }
        });
        num_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Returns true for hardware Enter key events so they count as handled; other
                // editor actions fall through to the default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Click handler for the title-bar button; the dialog shown here is dismissed by whichever
     * callback answers the presenter, or at once in the group_desc branch.
     */
    public void execute(View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.show(LimitTextActivity.this, getString(R.string.save_message));
            }
        });

        String txt = num_edit.getText().toString();
        if (type.equals("add_friend")) {
            String msg = "";
            if (TextUtils.isEmpty(txt)) {
                // An empty field sends the hint text instead, so a request always carries a
                // reason.
                msg = num_edit.getHint().toString();
            } else {
                msg = txt;
            }
            persenter.addFriend(uid.toLowerCase(), msg);
        } else if (type.equals("add_group")) {
            String msg = "";
            if (TextUtils.isEmpty(txt)) {
                msg = num_edit.getHint().toString();
            } else {
                msg = txt;
            }
            groupsPresenter.addGroup(uid, msg);
        } else if (type.equals("owner")) {
            // Saves the text under the group_intro key; the outcome arrives in changeResult.
            groupsPresenter.changeGroupsInfo(uid, "group_intro", txt);
        } else if (type.equals("group_desc")) {
            // No network call on this path, so the dialog is closed straight away.
            LoadingDialog.dismiss(LimitTextActivity.this);
            if (TextUtils.isEmpty(txt)) {
                showToast(getString(R.string.group_content_null_tip));
            } else {
                Intent i = new Intent();
                // Passed back under the "text" key, which NewGroupActivity reads in its
                // onActivityResult for the GROUP_DESC request.
                i.putExtra("text", txt);
                setResult(RESULT_OK, i);
                finish();
            }
        }

    }

    @Override
    public void getUserInfo(final String code, Object obj) {
        LoadingDialog.dismiss(LimitTextActivity.this);
        // A code of "1" means success; any other code has its message in obj, which is cast to
        // String and passed to resultCode.
        if (code.equals("1")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(getString(R.string.friend_request_send_success));
                    finish();
                }
            });
        } else {
            String msg = (String) obj;
            resultCode(code, msg);
        }
    }

    @Override
    public void favoriteResult(String s, String s1) {

    }

    @Override
    public void addResult(String code, String result) {

    }

    @Override
    public void exitResult(String code, String result) {

    }

    @Override
    public void dismissResult(String code, String result) {

    }

    @Override
    public void changeResult(final String code, final String result) {
        LoadingDialog.dismiss(LimitTextActivity.this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code.equals("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getString(R.string.save_success));
                            Intent i = new Intent();
                            // Hands the saved description back to the caller under the "desc" key
                            // before finishing.
                            i.putExtra("desc", num_edit.getText().toString());
                            setResult(RESULT_OK, i);
                            LimitTextActivity.this.finish();
                        }
                    });
                } else {
                    resultCode(code, result);
                }
            }
        });

    }

    @Override
    public void getMemberSettingResult(String type, String code, int value) {

    }

    @Override
    public void getGroupMembers(String code, GroupInfo groupBean, String result) {

    }

    @Override
    public void getServerId(@Nullable String code, @Nullable String serverIdOrMsg, @NonNull String url) {

    }

    //    团队信息 申请入群
    @Override
    public void getGroupDetail(String code, Object obj) {
        LoadingDialog.dismiss(LimitTextActivity.this);
        if (code.equals("1")) {
            // The payload is cast straight to GroupInfo on success; a null payload is skipped,
            // leaving the screen open.
            final GroupInfo groupBean = (GroupInfo) obj;
            if (groupBean != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Registers the joined group with GroupEventHelper before opening a group
                        // chat (chatType 1) keyed by its group account.
                        GroupEventHelper.getInstance().addGroup(groupBean);
                        startActivity(
                                new Intent(LimitTextActivity.this, ChatActivity.class)
                                        .putExtra("userId", groupBean.getGroup_account())
                                        .putExtra("chatType", 1)
                                        .putExtra("groupName", groupBean.getGroup_name())
                        );
                        // Also closes the group summary screen if it is still open, so going back
                        // does not return to it.
                        if (GroupSimpleDetailActivity.mActivity != null)
                            GroupSimpleDetailActivity.mActivity.finish();

                        finish();
                    }
                });


            }
        } else {
            String msg = (String) obj;
            resultCode(code, msg);
        }
    }

    @Override
    public void deleteMember(String code, String result) {

    }

    @Override
    public void addGroupResult(final String code, final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismiss(LimitTextActivity.this);
                if (code.equals("1")) {
                    showToast(result.toString());
                    // On success the group is fetched by the "group_account" extra, and
                    // getGroupDetail then continues the flow; the launching intent must carry
                    // extras containing that key.
                    groupsPresenter.getGroupDetail(getIntent().getExtras().getString("group_account"));
                } else {
                    resultCode(code, result);
                }
            }
        });
    }
}
