/*
 * Bottom-anchored share picker: onCreate copies the share fields and a "type" extra from the
 * launching intent, and execute maps each clicked button to a ShareUtils call, a Weibo helper
 * activity, or a mail/SMS chooser, chosen by that type. The type "qrcode" shares the bitmap extra
 * instead of a URL, and "shareMiniWX" and "shareMiniWXAPPID" turn the WeChat button into mini
 * program shares. The finishing paths set RESULT_OK with a "data" extra: "0" on cancel, "1" after
 * SMS or mail, the Weibo helper's value, or the code ShareUtils hands back through getCode. QQ
 * results reaching onActivityResult are forwarded to Tencent with shareUtils.qqListener.
 */
package com.lordefen.ohhongmu.share.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lordefen.ohhongmu.share.ShareCallBack;
import com.lordefen.ohhongmu.share.ShareUtils;
import com.tencent.tauth.Tencent;

import app.util.ImageLoader;
import app.util.UrlConfig;

import com.lordefen.ohhongmu.R;

import java.io.File;
import java.util.ArrayList;

public class ShareActivity extends FragmentActivity implements ShareCallBack {

    /**
     * Filled from intent extras in onCreate; any extra the caller omits stays null and is passed
     * on as null to ShareUtils or the Weibo intent.
     */
    private String share_title, share_url, share_img, share_description, share_user_name,type, share_app_id, share_page_path;

    private ShareUtils shareUtils;
    /**
     * Only read from the intent when type is "qrcode"; otherwise stays null.
     */
    private Bitmap bmp;
    /**
     * Both statics are overwritten by every onCreate, so they hold the most recently created
     * picker and its type; mActivity is cleared again when that picker is destroyed.
     */
    public static Activity mActivity;
    private String code;
    private int share_mini_program_type;
    /**
     * Returns an explicit intent with no extras, so the caller must add "type" and the share_*
     * extras before starting it; without them the WeChat button falls through to shareUrl with
     * all-null arguments.
     */
    public static Intent getIntence(Activity activity) {
        return new Intent(activity, ShareActivity.class);
    }

    public static String share_type;

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult; they must not
     * collide with the QQ codes 10103, 10104 and 11103 checked there.
     */
    private static final int SHARE_OTHERS = 1000;
    private static final int SHARE_SMS = 1001;
    private static final int SHARE_EMAIL = 1002;
    private static final int SHARE_WEIBO = 1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog);
        // Full width, content height, bottom gravity and finish-on-outside-touch together make the
        // activity behave like a bottom sheet over the caller.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
            .LayoutParams.WRAP_CONTENT);
        setFinishOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);

        shareUtils = new ShareUtils(this, this);

        type = getIntent().getStringExtra("type");
        // A null or unrecognised type leaves only the common fields set, so every button takes its
        // plain URL branch.
        if (type != null && type.equals("qrcode")) {
            bmp = getIntent().getParcelableExtra("share_bmp");
            // The "more" dialog only sends text and a URL, so it is hidden for bitmap shares;
            // INVISIBLE keeps its slot in the layout.
            findViewById(R.id.view_share_more).setVisibility(View.INVISIBLE);
        } else if (type != null && type.equals("shareMiniWX")) {
            share_page_path = getIntent().getStringExtra("share_page_path");
            // Defaults to 0 when the caller sends no miniProgramType.
            share_mini_program_type = getIntent().getIntExtra("miniProgramType",0);
        }else if (type != null && type.equals("shareMiniWXAPPID")) {
            share_page_path = getIntent().getStringExtra("share_page_path");
            share_app_id = getIntent().getStringExtra("share_app_id");
            share_mini_program_type = getIntent().getIntExtra("miniProgramType",0);
        }

        // Read for every type, so a qrcode share still has a title and description for the bitmap
        // calls.
        share_title = getIntent().getStringExtra("share_title");
        share_url = getIntent().getStringExtra("share_url");
        share_img = getIntent().getStringExtra("share_img");
        share_description = getIntent().getStringExtra("share_description");
        share_user_name = getIntent().getStringExtra("share_user_name");

        // Set last, after all fields are ready.
        mActivity = this;
        share_type = type;
    }

    /**
     * Branches on the clicked view's id; the view_share_wechat branch passes 1 as the last
     * argument of sendWXImg/shareUrl and view_share_pengyou passes 0, the only difference between
     * the two.
     */
    public void execute(View v) {
        int id = v.getId();
        if (id == R.id.view_share_wechat) {
            if (type != null && type.equals("qrcode")) {
                shareUtils.sendWXImg(bmp, share_description, share_title, 1);
            } else if(type != null && type.equals("shareMiniWX")) {
                shareUtils.shareMiniWX(share_url, share_user_name, share_page_path, share_title, share_description, share_img,share_mini_program_type);
            } else if(type != null && type.equals("shareMiniWXAPPID")) {
                shareUtils.shareMiniWXAPPID(share_url, share_user_name, share_page_path, share_title, share_description, share_img,share_app_id,share_mini_program_type);
            } else {
                shareUtils.shareUrl(share_url, share_title, share_description, share_img, 1);
            }

        } else if (id == R.id.view_share_pengyou) {
            if (type != null && type.equals("qrcode")) {
                shareUtils.sendWXImg(bmp, share_description, share_title, 0);
            } else {
                shareUtils.shareUrl(share_url, share_title, share_description, share_img, 0);
            }

        } else if (id == R.id.view_share_qq) {
            if (type != null && type.equals("qrcode")) {
                // Temporary file in the external storage root named by the current time in
                // milliseconds, so two taps produce different files.
                String path = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".jpg";
                if (ImageLoader.saveImageToLocal(path, bmp)) {
                    shareUtils.shareIMGToQQ(path, share_title, share_description);

                }
                // Runs whether or not the save succeeded, right after shareIMGToQQ returns.
                ImageLoader.getInstance(ShareActivity.this).deleteFile(new File(path));
            } else {
                shareUtils.shareToQQ(share_url, share_img, share_title, share_description);
            }

        } else if (id == R.id.view_share_qone) {
            // Qzone takes a list of image paths or URLs; for qrcode it holds the saved file,
            // otherwise the remote share_img.
            ArrayList<String> list = new ArrayList<>();
            if (type != null && type.equals("qrcode")) {
                String path = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".jpg";
                if (ImageLoader.saveImageToLocal(path, bmp)) {
                    list.add(path);
                    // Overwrites the field itself, so later taps in the same picker also use
                    // UrlConfig.baseUrl; if the save fails the list stays empty and share_url is
                    // unchanged.
                    share_url = UrlConfig.baseUrl;
                }
                ImageLoader.getInstance(ShareActivity.this).deleteFile(new File(path));
            } else {
                list.add(share_img);
            }
            shareUtils.shareToQzone(share_url, list, share_title, share_description);
        } else if (id == R.id.view_share_weibo) {
            // Weibo sharing runs in WBEntryActivity; its "data" result comes back under
            // SHARE_WEIBO.
            Intent intent = new Intent(this, WBEntryActivity.class);
            if (type != null && type.equals("qrcode")) {
                intent.putExtra("share_bmp", bmp);

            } else {
                intent.putExtra("share_url", share_url);
            }
            intent.putExtra("type", type);
            intent.putExtra("share_title", share_title);
            intent.putExtra("share_description", share_description);
            startActivityForResult(intent, SHARE_WEIBO);
        } else if (id == R.id.view_share_more) {
            // Intentionally empty: the button is hidden for qrcode in onCreate.
            if (type != null && type.equals("qrcode")) {

            } else {
                showMoreDialog(share_url, share_title, share_description);
            }
        } else if (id == R.id.share_cancel_btn) {
            // Cancel reports "0" to the caller.
            Intent intent = new Intent();
            intent.putExtra("data", "0");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Item index 0 sends mail and index 1 sends SMS, so the order of the string array must match
     * the switch; the negative button reports "0" and closes the picker.
     */
    public void showMoreDialog(final String url, final String title, final
    String description) {
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
            .setTitle(getString(R.string.choose_share_type)).setItems(new String[]{getString(R.string.email), getString(R.string.sms)},
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    switch (which) {
                        case 0:
                            sendMail(url, title, description);
                            break;
                        case 1:
                            sendSMS(url, title);
                            break;
                    }
                }
            }).setNegativeButton(getString(R.string.abrogate),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("data", "0");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }).create().show();
    }

    private void sendMail(String url, String title, String description) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        // Description and URL joined by one space, e.g. "Hi" and "U" give "Hi U".
        String text = description + " " + url;
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        // Wrapped in a chooser; onActivityResult reports "1" for SHARE_EMAIL whatever resultCode
        // the chooser returns.
        startActivityForResult(Intent.createChooser(intent,
            getString(R.string.choose_share_type)), SHARE_EMAIL);
    }

    private void sendSMS(String url, String title) {
        // Joined with no separator, e.g. title "T" and url "U" give "TU".
        String text = title + url;
        Uri uri = Uri.parse("smsto:");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("sms_body", text);
        // Intent.setType clears the data URI set by the constructor, so the target is matched by
        // the sms MIME type and reads the sms_body extra.
        it.setType("vnd.android-dir/mms-sms");
        startActivityForResult(it, SHARE_SMS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent=new Intent();

        // Codes other than these and the three local ones are ignored, leaving the picker open.
        if (requestCode == 10103 || requestCode == 10104 || requestCode == 11103) {
            // Only forwards to the QQ listener; the picker does not finish here.
            Tencent.onActivityResultData(requestCode, resultCode, data, shareUtils
                .qqListener);

        } else if (requestCode == SHARE_SMS) {
            intent.putExtra("data", "1");
            setResult(RESULT_OK, intent);
            finish();
        } else if (requestCode == SHARE_EMAIL) {
            intent.putExtra("data", "1");
            setResult(RESULT_OK, intent);
            finish();
        }else if(requestCode==SHARE_WEIBO){
            // Uses the helper's "data" when it returned an intent; when it finished without
            // setting a result, data is null and "1" is reported.
            intent.putExtra("data", data!=null ?data.getStringExtra("data"):"1");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void getCode(String code) {
        Log.e("share", "getCode = " + code);
        Intent intent = new Intent();
        intent.putExtra("data", code);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Compares before clearing so that a newer picker's reference stored by its own onCreate
        // is not wiped by an older one being destroyed.
        if (mActivity == this) {
            mActivity = null;
        }
        super.onDestroy();
    }
}
