/*
 * Screen for finding and inviting contacts. It shows the user's stored account and offers search,
 * the user's own QR page, QR scanning, and invites by SMS, WeChat, QQ and Weibo. onCreate asks the
 * SharePresenter for share content, and the reply arrives in getShareContent, which stores the
 * texts that the invite buttons send. addFriendClick dispatches every button by view id. Scanner
 * output returns through onActivityResult and is routed by content: app QR-page links open a user
 * or group page depending on login status, other http(s) links open a web page, and anything else
 * is shown as plain text.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.basemodule.qrcode.CaptureActivity;
import com.lordefen.basemodule.qrcode.ScanTxtActivity;
import com.lordefen.ohhongmu.share.ShareUtils;
import com.lordefen.ohhongmu.share.activity.IShareView;
import com.lordefen.ohhongmu.share.activity.WBEntryActivity;
import com.lordefen.ohhongmu.share.presenter.ShareImpl;
import com.lordefen.ohhongmu.share.presenter.SharePresenter;
import com.lordefen.searchmodule.search.activity.SearchIntentActivity;
import com.tencent.tauth.Tencent;

import com.lordefen.ohhongmu.R;

import app.util.ApiConfig;
import app.util.HttpResult;
import app.util.PreferenceHelper;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 添加好友页面
 */
@Route(path = "/chat/AddFriendActivity")
public class AddFriendActivity extends MyBaseActivity implements IShareView {

    private static final String TAG = "AddFriendActivity";
    /**
     * Request code for the scanner. It is never assigned, so it holds the int default 0, and
     * onActivityResult compares against that same value.
     */
    private static int SCAN;
    TextView account;
    SharePresenter presenter = new ShareImpl(this);

    /**
     * These are filled only by a successful getShareContent callback. Until it arrives they are
     * null, and the SMS and share buttons ask for the share content again instead of sharing.
     */
    String messsge, url, desc,img;
    /**
     * Besides sharing, this instance supplies qqListener, which onActivityResult hands to the
     * Tencent SDK.
     */
    ShareUtils shareUtils = ShareUtils.getInstance(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The share content is requested as soon as the screen is created, so the invite buttons
        // usually have it by the time they are tapped.
        presenter.getShareContent(ApiConfig.chatTypeUser, null);
    }

    @Override
    protected void initView() {

        getTitleName().setText(getString(R.string.add_contacts));
        getTitleBack().setVisibility(View.VISIBLE);

        account = (TextView) findViewById(R.id.add_friend_jizang);
        // When no account has been saved, the no_fill resource text is shown after the label.
        String string = PreferenceHelper.getInstance().getValueFromPreferences("user_account", getString(R.string.no_fill));
        account.setText(getString(R.string.my_account) + string);

        findViewById(R.id.yimeng_friend).setVisibility(View.GONE);
        findViewById(R.id.to_chat_group).setVisibility(View.GONE);

    }

    @Override
    protected int initLayoutId() {
        return R.layout.chat_add_friend_layout;
    }

    /**
     * Branch order matters. The url == null check comes before the four invite branches, so until
     * content has arrived, tapping any of them only re-requests it. Search, QR code and scan work
     * either way.
     */
    public void addFriendClick(View view) {
        int tag = view.getId();
        if (tag == R.id.add_sreach) {
            // finish() closes this screen, so the search screen takes its place in the back stack.
            startActivity(new Intent(this, SearchIntentActivity.class).putExtra("type", 0));
            finish();
        } else if (tag == R.id.add_friend_qrcord) {
            ARouter.getInstance().build("/mine/ProfileQrcodeActivity").withString("groupid", "0").navigation();
        } else if (url == null && (tag == R.id.add_contact_phone || tag == R.id.add_we_chat
                || tag == R.id.add_qq_friend || tag == R.id.add_to_weibo)) {
            presenter.getShareContent(ApiConfig.chatTypeUser, null);
        } else if (tag == R.id.add_contact_phone) {
            // The SMS body is the description, a colon and the link; for example, desc "Join" and
            // url "u" give "Join: u".
            sendSMS(desc+": "+url);
        } else if (tag == R.id.add_we_chat) {
            shareUtils.shareUrl(url,messsge, desc, img, 1);
        } else if (tag == R.id.add_qq_friend) {
            shareUtils.shareToQQ(url,img,messsge,desc);
        } else if (tag == R.id.add_scan) {
            Intent scan = new Intent(this, CaptureActivity.class);
            // The decoded text comes back to onActivityResult under request code SCAN.
            startActivityForResult(scan, SCAN);
        } else if (tag == R.id.add_to_weibo) {
            Intent intent = new Intent(this, WBEntryActivity.class);
            intent.putExtra("type", "app");
            intent.putExtra("share_url", url);
            intent.putExtra("share_title", messsge);
            intent.putExtra("share_description", desc);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN) {
            if (resultCode == RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                // The scanner returns its decoded text under the "result" extra.
                String result = bundle.getString("result");
                Log.e(TAG, "result "+result);
                // For app QR-page links, the text after the last "argument=" is split on "-". The
                // first piece is the kind and the last is the id. For example,
                // "...argument=user-42" gives ["user", "42"] and opens UserInfoActivity for id
                // "42". Kinds other than user or group do nothing.
                if (result.contains("PMCoreClient/qrPage")) {
                    String[] str = result.split("argument=");
                    String[] pieces = str[str.length - 1].split("-");
                    if (pieces[0].equals("user")) {
                        // Status 1 opens the page directly. Status 2 only shows a toast. Any other
                        // value shows a toast and opens the login screen.
                        if (PreferenceHelper.getInstance().getLoginStatus() == 1) {
                            startActivity(new Intent(this, UserInfoActivity.class).putExtra("userId", pieces[pieces.length - 1]).putExtra("scene", "qrcode"));
                        } else {
                            if (PreferenceHelper.getInstance().getLoginStatus() == 2) {
                                showToast("请先绑定手机号,这里应该跳转");
                            } else {
                                showToast("您还未登录，请先登录");
                                ARouter.getInstance().build("/login/LoginActivity").navigation();
                            }
                        }
                    } else if (pieces[0].equals("group")) {
                        // Same login handling as the user case, but it opens
                        // GroupSimpleDetailActivity with the group id.
                        if (PreferenceHelper.getInstance().getLoginStatus() == 1) {
                            startActivity(new Intent(this, GroupSimpleDetailActivity.class).putExtra("groupId", pieces[pieces.length - 1]).putExtra("type", "qrcode"));
                        } else {
                            if (PreferenceHelper.getInstance().getLoginStatus() == 2) {
                                showToast("请先绑定手机号,这里应该跳转");
                            } else {
                                showToast("您还未登录，请先登录");
                                ARouter.getInstance().build("/login/LoginActivity").navigation();
                            }
                        }
                    }
                } else if (result.contains("https://") || result.contains("http://")) {
                    ARouter.getInstance().build("/web/WebActivity").withString("url", result).navigation();
                } else {
                    startActivity(new Intent(AddFriendActivity.this, ScanTxtActivity.class).putExtra("txt", result));
                }
            }
        } else if (requestCode == 10103) {
            // Results for request code 10103 are passed to Tencent.onActivityResultData together
            // with the share helper's QQ listener.
            Tencent.onActivityResultData(requestCode, resultCode, data, shareUtils.qqListener);
        }

    }

    /**
     * Opens the SMS composer with no recipient and the body prefilled, so the user picks who to
     * send it to.
     */
    private void sendSMS(String content) {
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("sms_body", content);
        intent.setType("vnd.android-dir/mms-sms");
        startActivityForResult(intent, 1002);
    }

    @Override
    public void getShareContent(String type, Object o) {
        // Type "1" means success, and o then holds a ResultBean. Otherwise o must be the message
        // String that resultCode reports.
        if (type.equals("1")) {
            HttpResult.ResultBean resultBean = (HttpResult.ResultBean) o;
            messsge = resultBean.getTitle();
            url = resultBean.getUrl();
            desc = resultBean.getDescription();
            img = resultBean.getImage();
        } else {
            resultCode(type, (String) o);
        }

    }
}
