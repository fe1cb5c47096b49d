/*
 * Edits one text field of the user's profile, chosen by the caller's "type" extra: name, signature
 * or artLeagueAccount. initView finds the views, and setupFromIntent fills the editor from the
 * "content" extra and sets the title and hint for the type. It also installs a watcher that
 * enables Save only for a non-empty, changed value and filters typed characters. execute shows a
 * loading dialog and sends the type and text to the presenter. getUpdateResult dismisses the
 * dialog and, on key "1", returns the new text to the caller with RESULT_OK and closes.
 */
package com.lordefen.minemodule.myinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.basemodule.widget.LoadingDialog;

import app.mine.presenter.ProfileEditPresenter;
import app.mine.presenter.ProfileEditView;
import app.util.EmojiUtil;

import com.lordefen.ohhongmu.R;

public class ProfileTextActivity extends MyBaseActivity implements ProfileView {
    /**
     * Created during field initialisation with this activity as its view, so it exists before
     * initView runs or Save is tapped.
     */
    private ProfileEditView presenter = new ProfileEditPresenter(this);
    private EditText contentEdit;
    private TextView hintText;
    private String type;
    private String content;

    @Override
    public void getUpdateResult(String key, String msg) {
        // The null check only tells whether execute ever showed a dialog; dismissal goes through
        // the static helper with this activity.
        if (loadingDialog != null) {
            LoadingDialog.dismiss(this);
        }
        // "1" is the success key. Any other key is passed to resultCode along with the message.
        // The presenter answers on the OkHttp thread, so the toast and the result go to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (key.equals("1")) {
                    Log.e(getTag(), msg);
                    // Reads the editor as it is now, not the content field, so the caller gets the
                    // saved value back in the "content" extra.
                    String text = contentEdit.getText().toString();
                    showToast(getString(R.string.save_success));
                    Intent intent = new Intent();
                    intent.putExtra("content", text);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    resultCode(key, msg);
                }
            }
        });
    }

    /**
     * Callers must add a "type" extra and may add "content"; setupFromIntent reads both.
     */
    public static Intent getIntent(Activity activity) {
        return new Intent(activity, ProfileTextActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.profile_text_layout;
    }

    /**
     * Assigned by execute and checked in getUpdateResult before dismissing.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void initView() {
        getTitleBack().setVisibility(View.VISIBLE);
        getBtnRight().setVisibility(View.VISIBLE);
        getBtnRight().setText(getString(R.string.save));
        contentEdit = (EditText) findViewById(R.id.et_profile);
        hintText = (TextView) findViewById(R.id.tv_profile_hint);
        // Must run after the views are found, since it writes into contentEdit and hintText.
        setupFromIntent();
    }

    private void setupFromIntent() {
        type = getIntent().getStringExtra("type");
        content = getIntent().getStringExtra("content");
        if (!TextUtils.isEmpty(content)) {
            contentEdit.setText(content);
            // Puts the cursor after the prefilled text. The watcher is added later, so this
            // prefill does not change the Save button's state.
            contentEdit.setSelection(content.length());
        }

        // type must be non-null, because a switch on a null String throws NullPointerException;
        // any other value keeps the layout's default title and hint.
        switch (type) {
            case "name":
                getTitleName().setText(getString(R.string.change_nick));
                hintText.setText(getString(R.string.change_nick_hint));
                break;
            case "signature":
                getTitleName().setText(getString(R.string.personal_sign_style));
                // A signature has no hint, so the hint row is removed from the layout.
                hintText.setVisibility(View.GONE);
                break;
            case "artLeagueAccount":
                getTitleName().setText(getString(R.string.yi_meng_num));
                hintText.setText(getString(R.string.set_account_tip));
                break;
        }

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: with original content "Tom", editing back to "Tom" or clearing the
                // field disables Save, and "Tommy" enables it.
                if (!TextUtils.isEmpty(s) && !s.toString().equals(content)) {
                    getBtnRight().setEnabled(true);
                } else {
                    getBtnRight().setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Looks at the character just before the cursor and deletes it when
                // EmojiUtil.isEmojiCharacter returns false for it.
                int selectIndex = contentEdit.getSelectionStart() - 1;
                // At the start of the text selectIndex is -1, so nothing is checked or deleted.
                if (selectIndex >= 0) {
                    if (!EmojiUtil.isEmojiCharacter(s.charAt(selectIndex))) {
                        // Editing the Editable here calls this watcher again with the shorter
                        // text.
                        contentEdit.getText().delete(selectIndex, selectIndex + 1);
                    }
                }
            }
        });
    }

    public void execute(View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog = LoadingDialog.show(ProfileTextActivity.this, getString(R.string.save_message));
            }
        });
        // This local shadows the content field, which keeps the original value that onTextChanged
        // compares against.
        String content = contentEdit.getText().toString();
        // Empty text is not sent to the presenter.
        if (!TextUtils.isEmpty(content)) {
            presenter.updateProfile(type, content);
        }
    }

    /**
     * ProfileView callbacks this screen does not act on.
     */
    @Override
    public void getUserProfile(String key, Object object) {

    }

    @Override
    public void updateAvatar(String key, String msg) {

    }

    @Override
    public void updateGender(String key, String msg) {

    }
}
