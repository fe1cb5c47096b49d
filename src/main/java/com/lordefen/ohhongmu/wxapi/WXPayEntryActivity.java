/*
 * Receives WeChat payment results and reports them through a static PayCallBack that callers
 * install with back(). The app id used to create the API is read from the "pay_wx_id" preference
 * (default empty) when the activity is created. Only responses whose type is COMMAND_PAY_BY_WX are
 * handled. Any other type is ignored, and the activity stays open.
 */
package com.lordefen.ohhongmu.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lordefen.basemodule.common.BaseActivity;
import com.lordefen.ohhongmu.callback.PayCallBack;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util.PreferenceHelper;

public class WXPayEntryActivity extends  BaseActivity implements IWXAPIEventHandler{
    
    private IWXAPI api;
	private String wx_id;
    /**
     * Static, so the callback outlives any single activity instance. It holds whatever was last
     * passed to back(), including null.
     */
    private static PayCallBack mCallback;


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        wx_id = PreferenceHelper.getInstance().getValueFromPreferences("pay_wx_id", "");

        api = WXAPIFactory.createWXAPI(this, wx_id);
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The stored intent is replaced so that later getIntent() calls see the newest payment
		// callback rather than the launching one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            switch (resp.errCode) {
                // The callback that back() set, if any, hears the result. 0 reports
                // "1". -1 (error) and -2 (cancel) both report "2". Other codes report nothing and
                // do not finish.
                case BaseResp.ErrCode.ERR_OK:
                    if (mCallback != null) mCallback.payBack("1");
                    finish();
                    break;

                case BaseResp.ErrCode.ERR_COMM:
                    Log.e("wx_pay","code = "+resp.errCode+" str = "+resp.errStr);
                    if (mCallback != null) mCallback.payBack("2");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Log.e("wx_pay","code = "+resp.errCode+" str = "+resp.errStr);
                    if (mCallback != null) mCallback.payBack("2");
                    finish();
                    break;
            }

		}
	}
    /**
     * Must be called before the payment starts for the result to be delivered. Passing null
     * silences later results.
     */
    public static void back(PayCallBack mCallback) {
        WXPayEntryActivity.mCallback = mCallback;

    }

    public static PayCallBack getCallback() {
        return mCallback;
    }
}
