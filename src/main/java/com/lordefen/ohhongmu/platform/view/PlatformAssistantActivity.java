/*
 * Hosts a chat with a platform assistant, routed at "/chat/PlatformAssistantActivity", and adds a
 * bottom panel with a menu, a text input and a content area. initView records the static instance,
 * adds a chat fragment built from the intent extras, hides that fragment's own input, wires a
 * watcher that shows the send button only when there is text, and sets the help unread badge from
 * stored preferences. execute handles clicks by view id. It toggles between menu and text-input
 * modes, loads the help-centre or feedback fragment into the content area, dials the call centre,
 * or sends the typed text through the chat fragment. Dialing may first need the CALL_PHONE
 * permission, in which case onRequestPermissionsResult completes the call using the number kept in
 * StrPhone.
 */
package com.lordefen.ohhongmu.platform.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.basemodule.common.ThemeHolder;
import com.lordefen.basemodule.common.ViewStyles;
import com.lordefen.basemodule.widget.IconTextView;
import com.lordefen.ohhongmu.chat.view.fragment.ChatFragment;
import com.lordefen.ohhongmu.ease.ui.EaseChatFragment;
import com.lordefen.ohhongmu.platform.fragment.HelperCenterFragment;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import app.util.PreferenceHelper;
import app.util.UrlConfig;

import com.lordefen.ohhongmu.R;

import com.alibaba.android.arouter.launcher.ARouter;

@Route(path = "/chat/PlatformAssistantActivity")
public class PlatformAssistantActivity extends MyBaseActivity{
    private TextView unread_help;
    private IconTextView keyboard_img;
    private EditText sys_search_et;
    private Button send;
    private LinearLayout sys_center;
    private LinearLayout sys_content_l;
    /**
     * Starts in menu mode; execute flips it on each keyboard_img click.
     */
    private boolean menuShown = true;
    private  EaseChatFragment chatFragment;
    /**
     * Matched in onRequestPermissionsResult to recognise this screen's own CALL_PHONE request.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Kept in a field so the permission callback can dial the same number that execute chose.
     */
    String StrPhone;
    String toChatUsername;
    /**
     * Set to the latest instance in initView. Cleared in onDestroy while it still refers to that instance.
     */
    public static PlatformAssistantActivity activityInstance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The instance is cleared only while it still refers to this activity, so destroying an
        // older instance cannot wipe a newer one set by initView.
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        activityInstance = this;
        // The intent must carry extras, and getExtras() is dereferenced directly. The same bundle
        // becomes the chat fragment's arguments.
        toChatUsername = getIntent().getExtras().getString("userId");
        // The field's type is EaseChatFragment, but the instance created is ChatFragment.
        chatFragment = new ChatFragment();
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();

        unread_help = (TextView) findViewById(R.id.unread_help);
        keyboard_img = (IconTextView) findViewById(R.id.keyboard_img);
        sys_search_et = (EditText) findViewById(R.id.sys_search_et);
        send = (Button) findViewById(R.id.btn_send);
        ViewStyles.btnLittleStates(send);
        sys_center = (LinearLayout) findViewById(R.id.sys_center);
        sys_content_l = (LinearLayout) findViewById(R.id.sys_content_l);
        sys_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Controls the send button's visibility from the field's length, so clearing the
                // field after a send hides the button again.
                if (s.length() != 0) {
                    send.setVisibility(View.VISIBLE);
                } else {
                    send.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The activity supplies its own text field and send button, so the fragment's own input is
        // hidden.
        chatFragment.invisibilityInput();
        // Requests the one-to-one (C2C) conversation with toChatUsername from the Tencent IM SDK.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, toChatUsername );
        // Once the help centre has been opened, HELP_READ is true and the badge stays hidden.
        // Otherwise a stored count is shown, capped at "99+": "120" shows "99+" and "7" shows "7".
        // A missing count leaves the badge's visibility as the layout defines it. A stored count
        // must parse as a long.
        boolean isHelper_read = PreferenceHelper.getInstance().getValueFromBoolean("HELP_READ", false);
        if (isHelper_read) {
            unread_help.setVisibility(View.GONE);
        } else {
            String unRead = PreferenceHelper.getInstance().getValueFromPreferences("help_bage_number_change", null);
            if (unRead != null) {

                if (Long.valueOf(unRead) > 99l) {
                    unread_help.setText("99+");
                } else {
                    unread_help.setText(unRead);
                }
                unread_help.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    protected int initLayoutId() {
        return R.layout.platform_assistant_layout;
    }
    /**
     * requestPermissions on Activity exists only from API 23, which is why the method is marked as
     * requiring that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void execute(View v) {
        int id = v.getId();
        if (id == R.id.keyboard_img) {
            // menuShown is true while the menu is showing. Each click toggles between menu mode and
            // text-input mode.
            if (menuShown) {
                // Switches to input mode: shows the text field, shows send only if text is already
                // present, and hides the menu, the content area and the top bar.
                keyboard_img.setText(getString(R.string.icon_platform_assistant_down));
                sys_search_et.setVisibility(View.VISIBLE);
                // 判断输入框中是不是有文字，有才显示
                if (!TextUtils.isEmpty(sys_search_et.getText().toString())) {
                    send.setVisibility(View.VISIBLE);
                } else {
                    send.setVisibility(View.GONE);
                }
                sys_center.setVisibility(View.GONE);
                sys_content_l.setVisibility(View.GONE);
                findViewById(R.id.top_sys).setVisibility(View.GONE);
                menuShown = false;
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {

                // Switches back to menu mode: hides the input and send button and shows only the
                // menu, with the content area still closed.
                keyboard_img.setText(getString(R.string.icon_platform_assistant_up));
                sys_search_et.setVisibility(View.GONE);
                send.setVisibility(View.GONE);
                sys_center.setVisibility(View.VISIBLE);
                sys_content_l.setVisibility(View.GONE);
                findViewById(R.id.top_sys).setVisibility(View.GONE);
                menuShown = true;
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else if (id == R.id.helper_center) {
            // Loads the help centre into the content area. It also stores HELP_READ so that later
            // runs of initView keep the badge hidden.
            sys_content_l.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(R.id.sys_content, new HelperCenterFragment()).commit();
            PreferenceHelper.getInstance().setValueToBoolean("HELP_READ", true);
            unread_help.setVisibility(View.GONE);
        } else if (id == R.id.feedback) {
            sys_content_l.setVisibility(View.VISIBLE);
            // ARouter's navigation() returns a Fragment instance for a fragment route, so the
            // result can be placed in the content area like a normal fragment.
            Fragment fragment = (Fragment) ARouter.getInstance().build("/web/WebFragment")
                    .withString("url", UrlConfig.faqUrl)
                    .withBoolean("hasTitle", true).navigation();
            getSupportFragmentManager().beginTransaction().replace(R.id.sys_content, fragment).commit();
        } else if (id == R.id.call_center) {
            // Uses the stored "about_phone" number when it is present. Otherwise it falls back to
            // a contact string resource chosen by whether the theme keyword contains "guoshi".
            String phone = PreferenceHelper.getInstance().getValueFromPreferences("about_phone", "");
            String theme = ThemeHolder.getLordefenTheme().getThemeKeyWord();
            if (TextUtils.isEmpty(phone)) {
                StrPhone =theme.contains("guoshi") ? (String) getText(R.string.gs_contact_way) : (String) getText(R.string.hm_contact_way);
            }else{
                StrPhone = phone;

            }
            // ACTION_DIAL opens the dialer with the number already filled in rather than placing
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + StrPhone));
            // Without CALL_PHONE, the method asks for it and returns, and the dial is repeated in
            // onRequestPermissionsResult once the permission is granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_PERMISSIONS);
                return;
            }
            startActivity(intent);
        }else if (id == R.id.btn_send){
            // Sends the current text through the chat fragment, then clears the field, which makes
            // the text watcher hide the send button.
            chatFragment.sendTextMessage(sys_search_et.getText().toString());
            sys_search_et.getText().clear();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // grantResults is empty when the permission request was cancelled
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // StrPhone still holds the number chosen in execute before the permission
                    // request.
                    Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + StrPhone));
                    startActivity(intent);
                } else {
                    showToast(getString(R.string.call_no_permission));
                }

                return;
            // Requests with any other code are passed on to the base activity.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A child result with code 1001 is passed on to this activity's own caller with the same
        // code, and this screen then closes.
        if (resultCode == 1001) {
            setResult(1001);
            finish();
        }
    }

}
