/*
 * Edits one group text, chosen by the "flag" extra: 0 edits the group name, or only shows a
 * nickname when is_show_nick is set, and 1 edits the group notice. For the name, execute asks the
 * presenter to change "group_name". For the notice, showNotice fills the box with the current text
 * and sendNotice confirms and sends the new one to the members. sendNoticeResult then saves it
 * through changeGroupInfo under "notice". changeResult handles both saves and returns the new text
 * to the caller.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.ohhongmu.chat.presenter.GroupTextPImpl;
import com.lordefen.ohhongmu.chat.presenter.GroupTextPresenter;
import com.lordefen.ohhongmu.chat.view.iview.IGroupTextView;

import com.lordefen.ohhongmu.R;

import java.util.ArrayList;

/**
 * 更改群名、发表群公告
 *
 */
public class GroupTextActivity extends MyBaseActivity implements IGroupTextView {

    private EditText content_tv, group_name_edit;
    private LinearLayout group_name_layout;
    private RelativeLayout who_published;
    private View view1;
    private TextView  name_p, time_p;
    private ImageView img_p;
    /**
     * The notice loaded by showNotice. sendNotice compares the edited text with it, so an
     * unchanged notice is not sent again.
     */
    private String noticeContent;
    private static final String TAG = "GroupTextActivity";
    GroupTextPresenter presenter = new GroupTextPImpl(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns a bare intent. The caller must add title_name, flag, group_id and the mode's other
     * extras.
     */
    public static Intent newInstance(Activity context) {
        return new Intent(context, GroupTextActivity.class);
    }

    public String getCurrentTitle() {
        return getIntent().getStringExtra("title_name");
    }

    /**
     * Defaults to 0, so a missing flag opens name editing.
     */
    public int getFlag() {
        return getIntent().getIntExtra("flag", 0);
    }

    public String getGroupId() {
        return getIntent().getStringExtra("group_id");
    }

    @Override
    protected void initView() {
        view1 = findViewById(R.id.view1);
        group_name_layout = (LinearLayout) findViewById(R.id.group_name_layout);
        who_published = (RelativeLayout) findViewById(R.id.who_published);
        content_tv = (EditText) findViewById(R.id.content_tv);
        group_name_edit = (EditText) findViewById(R.id.group_name_edit);

        getTitleBack().setVisibility(View.VISIBLE);
        name_p = (TextView) findViewById(R.id.name_p);
        time_p = (TextView) findViewById(R.id.time_p);
        img_p = (ImageView) findViewById(R.id.img_p);
        getTitleName().setText(getCurrentTitle());
        getBtnRight().setVisibility(View.VISIBLE);
        if (getFlag() == 0) {
            group_name_layout.setVisibility(View.VISIBLE);
            // Nickname mode only shows groupNick; execute does nothing in this mode.
            if (isShowNick()) {
                group_name_edit.setText(getIntent().getStringExtra("groupNick"));
            } else {
                String group_name = getIntent().getStringExtra("group_name");
                group_name_edit.setText(group_name);
                // Puts the cursor after the existing name. The group_name extra must be present
                // here, since length() is called on it.
                group_name_edit.setSelection(group_name.length());
            }
            group_name_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Confirm is enabled only for a non-empty name that differs from the original:
                    // with an original name "A", typing "A" again leaves it disabled.
                    if (!TextUtils.isEmpty(s) && !s.toString().equals(getIntent().getStringExtra("group_name"))) {
                        getBtnRight().setEnabled(true);
                    } else {
                        getBtnRight().setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else if (getFlag() == 1) {
            content_tv.setVisibility(View.VISIBLE);
            // The current notice arrives in showNotice. Its setText fires the watcher below, which
            // enables the confirm button.
            presenter.showNotice(getGroupId());
            content_tv.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    buffer = new StringBuffer(s);
                    getBtnRight().setEnabled(true);
                    // Reaching exactly 100 characters shows the max-length tip. The text itself is
                    // not cut here.
                    if (buffer.toString().length() == 100) {
                        showToast(getString(R.string.group_notice_max_tip));
                        return;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    public boolean isShowNick() {
        return getIntent().getBooleanExtra("is_show_nick", false);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.group_text_layout;

    }

    public void execute(View view) {

        // Flag 0 in nickname mode does nothing, and an empty name shows a tip instead of saving.
        // Flag 1 goes to sendNotice. Other flags do nothing.
        switch (getFlag()) {
            case 0:
                if (isShowNick()) {
                    break;
                }
                String group_name = group_name_edit.getText().toString();
                if (TextUtils.isEmpty(group_name)) {
                    showToast(getString(R.string.group_name_null_tip));
                    return;
                } else {
                    presenter.changeGroupInfo(getGroupId(), "group_name",group_name);
                }
                break;
            case 1:
                sendNotice();
                break;
        }
    }

    /**
     * The notice is trimmed first. An empty notice shows a prompt, and one equal to noticeContent
     * closes without sending. Otherwise a dialog asks first; "publish" sends the text to the
     * group's members, and on success sendNoticeResult saves it.
     */
    public void sendNotice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String content = content_tv.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.group_content_null_tip));
            return;
        }
        // The comparison uses the trimmed text: with noticeContent "Hi", entering "Hi " just
        // closes the screen.
        if (content.equals(noticeContent)) {
            finish();
        } else {
            builder.setMessage(getString(R.string.group_notice_hint))
                    .setPositiveButton(getString(R.string.publish), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The "members" extra supplies the recipients of the notice message.
                            ArrayList<String> members = getIntent().getStringArrayListExtra("members");
                            presenter.sendTextNoticeMessage(members, content, getGroupId());
                        }
                    })
                    .setNegativeButton(getString(R.string.abrogate), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.create().show();

        }
    }

    @Override
    public void changeResult(String result, final String code, final String key) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // "0" means failure and shows the message. After any other code the key selects
                // the follow-up: for "group_name" the edited name goes back as "content", while
                // "notice" also requires "1".
                if (code.equals("0")) {
                    showToast(result);
                } else {
                    if (key.equals("group_name")) {
                        showToast(getString(R.string.change_success));
                        Intent intent = new Intent();
                        intent.putExtra("content", group_name_edit.getText().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (key.equals("notice")) {
                        if (code.equals("1")) {
                            // The launching intent is reused, so its original extras go back
                            // together with notice_content. The text returned is the untrimmed box
                            // content.
                            Intent intent = getIntent();
                            intent.putExtra("notice_content", content_tv.getText().toString());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            showToast(result);
                        }
                    } else {
                        showToast(result);
                    }
                }
            }
        });

    }


    private StringBuffer buffer;

    @Override
    public void sendNoticeResult(String result, int code) {
        // On success, result is saved as the group's notice value through changeGroupInfo. Its
        // outcome then comes back through changeResult under the key "notice".
        if (code == 1) {
            presenter.changeGroupInfo(getGroupId(), "notice", result);
        } else {
            showToast(result);
        }
    }

    @Override
    public void showNotice(String notice) {
        // Stored for sendNotice's unchanged-text check before the box is filled.
        noticeContent = notice;
        content_tv.setText(notice);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }


}
