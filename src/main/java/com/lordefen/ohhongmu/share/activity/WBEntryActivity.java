/*
 * Sends one share to Weibo and reports its outcome: onCreate registers with the SDK, loads any
 * stored access token, builds an image request for "qrcode" or a title/description/URL request
 * otherwise, and sends it only on first creation. Weibo's reply is routed by handleWeiboResponse,
 * called from onNewIntent, from onCreate after recreation, or from onResume, into onResponse.
 * onResponse turns the error code into "1" or "0", sets RESULT_OK and finishes, giving
 * ShareActivity the value it reads under SHARE_WEIBO.
 */
package com.lordefen.ohhongmu.share.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lordefen.basemodule.common.BaseActivity;
import com.lordefen.ohhongmu.share.ShareUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.AccessTokenKeeper;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;

import com.lordefen.ohhongmu.R;

public class WBEntryActivity extends BaseActivity implements IWeiboHandler.Response {

    /**
     * Created in onCreate and used by onNewIntent and onResume, which rely on onCreate having run
     * first.
     */
    private IWeiboShareAPI mWeiboShareAPI;
    String type, share_title, share_description, share_url;
    Bitmap bmp;
    /**
     * False until the first onResume ends, so the response check in onResume is skipped on the
     * initial resume and runs on every later one.
     */
    public boolean isCancle = false;
    String share_message;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //间接关联SDK
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        //绑定手机应用到新浪微博开放平台，用于请求分享信息，通过 IWeiboShareAPI 间接关联新浪微博和第三方应用。
        mWeiboShareAPI.registerApp();
        final ShareUtils instance = ShareUtils.getInstance(this);
        // After recreation the stored response is taken from the original intent instead of
        // sending again.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);//当前应用唤起微博分享后，返回当前应用
        }
        final AuthInfo mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken
            (getApplicationContext());
        // Stays empty when no token is stored; the AuthInfo above is passed with it to
        // sendRequest.
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        // Placeholder only; both branches below replace it with a request from ShareUtils.
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        type = getIntent().getStringExtra("type");
        share_title = getIntent().getStringExtra("share_title");
        share_description = getIntent().getStringExtra("share_description");
        share_url = getIntent().getStringExtra("share_url");
        bmp = getIntent().getParcelableExtra("share_bmp");
        if (type != null && type.equals("qrcode")) {
            //二维码分享
            request = instance.shareIMGToWB(share_description, bmp);
        } else {
            //正常分享
            request = instance.shareToWB(share_title, share_description, share_url);
        }
        // Prevents a recreated activity from sending the share a second time.
        if (savedInstanceState != null) {
            return;
        }
        mWeiboShareAPI.sendRequest(this, request, mAuthInfo, token, new WeiboAuthListener() {
                @Override
                public void onComplete(Bundle bundle) {
                    // The token returned by authorisation is saved so the next share reads it
                    // through readAccessToken.
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken
                        (bundle);
                    AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
                }

                @Override
                public void onWeiboException(WeiboException e) {

                }

                @Override
                public void onCancel() {

                }
            }
        );
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Codes outside the three handled cases keep this default and report "1".
        String data = "1";
        Log.e("share", "bcode = " + baseResponse.errCode + " msg = " + baseResponse.errMsg
            + "type :" + type);
        Intent intent = new Intent();
        if (baseResponse != null) {
            // With a null or empty type the response is ignored: no result is set and the activity
            // is not finished here.
            if (TextUtils.isEmpty(type)) {
                return;
            }
            switch (baseResponse.errCode) {
                case WBConstants.ErrorCode.ERR_OK:
                    // Only type "app" shows a success toast; other types report silently.
                    if (type.equals("app")) {
                        Toast.makeText(this, getString(R.string.share_success), Toast
                            .LENGTH_LONG).show();
                    }

                    data = "1";
                    break;
                case WBConstants.ErrorCode.ERR_CANCEL:
                    if (type.equals("app")) {
                    }
                    // Cancel and failure both report "0", so the caller cannot tell them apart.
                    data = "0";
                    break;
                case WBConstants.ErrorCode.ERR_FAIL:
                    if (type.equals("app")) {
                    }
                    data = "0";
                    break;
            }
            intent.putExtra("data", data);
            setResult(RESULT_OK, intent);
            finish();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent is not replaced here, so the check in onResume still reads the intent the
        // activity was started with.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isCancle) {
            // If that intent carries no Weibo response the activity closes without a result, and
            // ShareActivity then reports "1".
            if (!mWeiboShareAPI.handleWeiboResponse(getIntent(), this)) {
                finish();
            }

        }
        isCancle = true;


    }
}
