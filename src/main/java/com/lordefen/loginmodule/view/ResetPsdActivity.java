/*
 * Lets the user set a new password. It reads a pass token from its launch intent, enables submit
 * only while both password fields have text, and hands the token and both values to a
 * ResetPasswordPresenter. The presenter answers through settingPassword, which posts its handling
 * to the UI thread. A result of "1" opens the login screen and closes this one. Two icons switch
 * their fields between masked and plain text.
 */
package com.lordefen.loginmodule.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordefen.basemodule.common.BaseActivity;
import com.lordefen.basemodule.common.ThemeHolder;
import com.lordefen.basemodule.common.ViewStyles;
import com.lordefen.basemodule.widget.IconTextView;

import com.lordefen.ohhongmu.R;
import app.login.PasswordPresenterImpl;
import app.login.ResetPasswordPresenter;
import app.util.ApiConfig;

public class ResetPsdActivity extends BaseActivity implements ISettingPasswordView {

    private static final String TAG = "ResetPadActivity";
    TextView hintView;
    EditText newPsdInput;
    EditText confirmPsdInput;
    Button submitButton;
    IconTextView firstStateIcon;
    IconTextView secondStateIcon;

    private String passToken;
    private ResetPasswordPresenter presenter;

    /**
     * Adds no extras, so a caller that wants a token must put "pass_token" on the returned intent;
     * without it, passToken stays null when submitted.
     */
    public static Intent getInstance(Activity context) {
        Intent intent = new Intent(context, ResetPsdActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_psd_layout);
        passToken = getIntent().getStringExtra("pass_token");
        // The presenter gets this activity as its ISettingPasswordView, and settingPassword is the
        // callback it reports through.
        presenter = new PasswordPresenterImpl(this);
        TextView topView = (TextView) findViewById(R.id.title_name);
        topView.setText(getString(R.string.reset_password));
        View backView = findViewById(R.id.title_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        hintView = (TextView) findViewById(R.id.reset_hint);
        hintView.setText(getString(R.string.reset_password_tip));
        newPsdInput = (EditText) findViewById(R.id.psd_new_psd);
        confirmPsdInput = (EditText) findViewById(R.id.psd_confirm_psd);
        submitButton = (Button) findViewById(R.id.psd_new_sure);
        ViewStyles.btnBigStates(submitButton);
        submitButton.setVisibility(View.VISIBLE);
        firstStateIcon = (IconTextView) findViewById(R.id.change_show_psd_first_state);
        secondStateIcon = (IconTextView) findViewById(R.id.change_show_psd_second_state);
        // Both fields start masked, which matches changeImg treating anything but
        // HideReturnsTransformationMethod as hidden.
        newPsdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPsdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Enables submit only when both fields have text. s is this field's new text, and the
        // other field is read directly. For example, typing "a" here while confirm is empty keeps
        // the button disabled.
        newPsdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(confirmPsdInput.getText().toString()) && !TextUtils.isEmpty(s)) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // This watcher mirrors the one above, with the two fields' roles swapped.
        confirmPsdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(newPsdInput.getText().toString()) && !TextUtils.isEmpty(s)) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void click(View view) {
        int id = view.getId();
        if (id == R.id.psd_new_sure) {
            String newPsdStr = newPsdInput.getText().toString();
            String confirmPsdStr = confirmPsdInput.getText().toString();
            // Only emptiness is checked here; both values go to the presenter exactly as typed,
            // together with passToken.
            if (TextUtils.isEmpty(newPsdStr) || TextUtils.isEmpty(confirmPsdStr)) {
                return;
            }
            presenter.resetPassword(passToken, newPsdStr, confirmPsdStr);
        } else if (id == R.id.change_show_psd_first_state) {
            changeImg(firstStateIcon, newPsdInput);
        } else if (id == R.id.change_show_psd_second_state) {
            changeImg(secondStateIcon, confirmPsdInput);
        }
    }
    public void changeImg(IconTextView img, EditText input) {
        // The identity check works because both transformation methods come from getInstance
        // singletons. Plain text becomes masked, with the unchecked colour and the hidden icon;
        // otherwise the field becomes plain, with the theme colour and the show icon.
        if (input.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            img.setTextColor(getResources().getColor(R.color.icon_uncheck_color));
            img.setText(getResources().getString(R.string.icon_password_hidden));
            input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            img.setTextColor(ThemeHolder.getLordefenTheme().getThemeColor());
            img.setText(getResources().getString(R.string.icon_password_show));
        }
        // Swapping the transformation method can move the cursor, so it is put back at the end of
        // the text.
        input.setSelection(input.getText().length());
    }
    @Override
    public void settingPassword(final String result, final String message) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // "1" means success. "error" means a failed request: its detail is logged and the
                // user sees the generic busy text. Any other value shows the returned message as
                // it is.
                if (result.equals("1")) {
                    showToast(getString(R.string.reset_password_success));
                    // Login is opened with type "pass", and this screen finishes so that back does
                    // not return to the reset form.
                    Intent intent = LoginActivity.newInstance(ResetPsdActivity.this).putExtra("type", "pass");
                    startActivity(intent);
                    finish();
                } else if (result.equals("error")) {
                    showToast(ApiConfig.busyMessage);
                    Log.e(TAG, message);
                } else {
                    showToast(message);
                }
            }
        });
    }
}
