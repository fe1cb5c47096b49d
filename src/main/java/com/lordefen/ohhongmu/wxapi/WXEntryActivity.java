/*
 * Receives WeChat SDK callbacks for login authorization and sharing, and turns each response into
 * a toast, a login hand-off or a share result. onCreate and onNewIntent both pass the incoming
 * intent to the SDK's handleIntent with this activity as handler, and responses arrive in onResp.
 * A successful authorization code goes either to a local broadcast or to BindService, chosen by
 * the "is_logining" preference. A "0"/"1" share outcome is then set as the result of the static
 * ShareActivity.mActivity, and both that activity and this one finish.
 */
package com.lordefen.ohhongmu.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.lordefen.basemodule.common.BaseActivity;
import com.lordefen.basemodule.common.MBCApplication;
import com.lordefen.basemodule.service.BindService;
import com.lordefen.ohhongmu.share.activity.ShareActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util.PreferenceHelper;

import com.alibaba.android.arouter.launcher.ARouter;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {


    private IWXAPI mWxApi;

    //微信注册
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is created and registered under one app id, then the launching intent is
        // handed to it so that the SDK can dispatch to onReq or onResp.
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        mWxApi.registerApp("YOUR_WX_APP_ID");
        mWxApi.handleIntent(getIntent(), this);
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When the activity is reused, a later SDK callback arrives here instead of in onCreate;
        // mWxApi was already set there.
        mWxApi.handleIntent(intent, this);//必须调用此句话
    }


    //微信发送的请求将回调到onReq方法

    //发送到微信请求的响应结果将回调到onResp方法
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        String share_ok = "1";
        // share_type is a static field of ShareActivity. When it is null or empty, the toasts
        // below are always shown. When it is set, they are shown only for the value "app".
        String share_type = ShareActivity.share_type;
        Intent intent = new Intent();

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) {//登录被拒绝
                    showToast("登录被拒绝");

                } else {
                    if (!TextUtils.isEmpty(share_type)) {
                        if (share_type.equals("app")) {
                            showToast("分享被拒绝");
                        }
                    }else {
                        showToast("分享被拒绝");
                    }
                    // "0" is set only for share responses. Denied, cancelled or successful auth
                    // responses leave share_ok at "1".
                    share_ok = "0";
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {//登录被取消
                    showToast("登录取消");

                } else {
                    if (!TextUtils.isEmpty(share_type)) {
                        if (share_type.equals("app")) {
                            showToast("分享取消");
                        }
                    }else {
                        showToast("分享取消");
                    }
                    share_ok = "0";
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {//登录成功
                    // The code is routed by the "is_logining" int preference: 0 broadcasts it, 1
                    // passes it to BindService.bindPhone. Any other value drops it without a
                    // toast.
                    SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                    Log.e("log", "auth code received");
                    //获取授权码
                    if (PreferenceHelper.getInstance().getValueFromInt("is_logining") == 0) {
                        sendLoginBoardCast(authResp.code);
                    }else if (PreferenceHelper.getInstance().getValueFromInt("is_logining") == 1) {
                        ARouter.getInstance().navigation(BindService.class).bindPhone(authResp.code);
                    }


                } else {
                    if (!TextUtils.isEmpty(share_type)) {
                        if (share_type.equals("app")) {
                            showToast("分享成功");
                        }
                    }else {
                        showToast("分享成功");
                    }
                    share_ok = "1";
                }
                break;
            // For any other error code, a share toast appears only when share_type is "app", so an
            // empty share_type gives no toast here. The outcome is always "0", even for auth
            // responses.
            default:
                if (!TextUtils.isEmpty(share_type)) {
                    if (share_type.equals("app")) {
                        showToast("分享返回");
                    }
                }
                share_ok = "0";
                break;
        }
        // Auth responses also reach this point, so a waiting ShareActivity is finished on login
        // too.
        intent.putExtra("data",share_ok);
        if (ShareActivity.mActivity!=null){
            // The result code is RESULT_OK in every branch, so the caller reads the outcome from
            // "data".
            ShareActivity.mActivity.setResult(RESULT_OK,intent);
            ShareActivity.mActivity.finish();
        }

        // This activity finishes on every response, whichever branch ran.
        finish();
    }

    /**
     * @param code 微信授权码
     */
    private void sendLoginBoardCast(String code) {
        // The broadcast is local to the process and goes through the application context, so only
        // receivers registered with LocalBroadcastManager for action "MBCWxLogin" get the code in
        // extra "code".
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(MBCApplication.getContext());
        Intent intent = new Intent();
        intent.setAction("MBCWxLogin");
        intent.setFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        intent.putExtra("code", code);
        localBroadcastManager.sendBroadcast(intent);
    }
}
