/*
 * Shows sharing options for a chat group, hiding the search, QR and scan entries of the shared
 * layout. initView reads the group id, QR code, name and type from the intent and asks the
 * presenter for share content; getShareContent stores its title, URL, description and image in
 * fields that the SMS, WeChat, QQ and Weibo buttons later read. addFriendClick dispatches each
 * button by view id, and onActivityResult routes picked contacts either back to the caller or on
 * to the group details screen, depending on which request code was used.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lordefen.basemodule.common.MyBaseActivity;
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

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 分享群
 */
public class ShareGroupActivity extends MyBaseActivity implements IShareView {
    /**
     * The two request codes decide where picked members go: 1001 returns them to this screen's
     * caller, 1002 opens group details.
     */
    private static final int REQUEST_CODE_ADD_USER = 1001;
    private static final int REQUEST_CODE_ADD_USER_NEW = 1002;


    String group_hx_id, group_name;
    private String group_qr;
    String type;
    /**
     * Presenter and share helper are built at field initialization with this activity as their
     * view and context.
     */
    SharePresenter presenter = new ShareImpl(this);
    ShareUtils shareUtils = ShareUtils.getInstance(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        findViewById(R.id.rl_search).setVisibility(View.GONE);
        findViewById(R.id.add_friend_qrcord).setVisibility(View.GONE);
        findViewById(R.id.add_scan).setVisibility(View.GONE);
        getTitleName().setText(getString(R.string.share_group));
        getTitleBack().setVisibility(View.VISIBLE);
        group_hx_id = getIntent().getStringExtra("groupId");
        group_qr = getIntent().getStringExtra("groupQRCode");
        group_name = getIntent().getStringExtra("groupName");
        type = getIntent().getStringExtra("type");
        // Share content is fetched with the group chat type and the group's QR value from the
        // intent.
        presenter.getShareContent(ApiConfig.chatTypeGroup, group_qr);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.chat_add_friend_layout;
    }

    public void addFriendClick(View view) {
        int i = view.getId();
        if (i == R.id.to_chat_group) {
            // Opens the group conversation with chatType 1 and closes this screen.
            startActivity(new Intent(this, ChatActivity.class)
                    .putExtra("userId", group_hx_id)
                    .putExtra("nickname", group_name)
                    .putExtra("chatType", 1));
            finish();
        } else if (i == R.id.yimeng_friend) {
            int requestCode = REQUEST_CODE_ADD_USER;
            // A type of "new" selects the second request code; the null check covers intents
            // without a type extra.
            if (null != type && type.equals("new")) {
                requestCode = REQUEST_CODE_ADD_USER_NEW;
            }
            startActivityForResult(new Intent(this, GroupPickContactsActivity.class)
                            .putExtra("groupId", group_hx_id)
                            .putExtra("type", "add"),
                    requestCode);
        } else if (i == R.id.add_sreach) {
            startActivity(new Intent(this, SearchIntentActivity.class)
                    .putExtra("type", 0));
            finish();
        } else if (i == R.id.add_friend_qrcord) {
            // Routes through ARouter to the QR profile screen with a groupid of "0".
            ARouter.getInstance().build("/mine/ProfileQrcodeActivity")
                    .withString("groupid", "0")
                    .navigation();
        } else if (i == R.id.add_contact_phone) {
            // The SMS body joins description and URL, as in "desc: url", using the fields filled
            // by getShareContent.
            sendSMS(desc + ": " + url);
        } else if (i == R.id.add_we_chat) {
            shareUtils.shareUrl(url, messsge, desc, img, 1);
        } else if (i == R.id.add_qq_friend) {
            shareUtils.shareToQQ(url, img, messsge, desc);
        } else if (i == R.id.add_to_weibo) {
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
        if (requestCode == REQUEST_CODE_ADD_USER) {
            // With no result data nothing is forwarded and this screen stays open.
            if (data != null) {
                Intent intent = new Intent();
                intent.putExtra("newmembers", data.getStringArrayExtra("newmembers"));
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (requestCode == REQUEST_CODE_ADD_USER_NEW) {
            // The details intent is only started when picked members came back, and it carries the
            // group id and type "new".
            Intent intent = new Intent(this, GroupDetailsActivity.class);
            if (data != null) {
                intent.putExtra("newmembers", data.getStringArrayExtra("newmembers"));
                intent.putExtra("type", "new");
                intent.putExtra("groupId", group_hx_id);
                startActivity(intent);
                finish();
            }
        } else if (requestCode == 10103) {
            // QQ share result
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    shareUtils.qqListener);
        }
    }


    /**
     * Share fields stay null until a successful getShareContent response fills them.
     */
    String messsge, url, desc, img;

    @Override
    public void getShareContent(String resultCode, Object results) {
        // Code "1" carries a ResultBean; any other code passes its message string to the base
        // class's resultCode handler.
        if (resultCode.equals("1")) {
            HttpResult.ResultBean bean = (HttpResult.ResultBean) results;
            messsge = bean.getTitle();
            url = bean.getUrl();
            desc = bean.getDescription();
            img = bean.getImage();
        } else {
            resultCode(resultCode, (String) results);
        }
    }

    private void sendSMS(String smsBody) {
        // Opens the SMS composer with no recipient and the body prefilled through the "sms_body"
        // extra.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
        intent.putExtra("sms_body", smsBody);
        intent.setType("vnd.android-dir/mms-sms");
        startActivity(intent);
    }
}
