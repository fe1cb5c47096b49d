/*
 * Posts a request for share settings for a share type and item id, then reports the outcome to the
 * view given at construction through its getShareContent method. The request carries a login flag
 * read from preferences. The asynchronous callback passes the view a status string and a payload.
 */
package com.lordefen.ohhongmu.share.presenter;

import com.lordefen.ohhongmu.share.activity.IShareView;

import app.net.request.HttpRequestManager;

import app.util.ApiConfig;
import app.util.HttpResult;
import app.util.LogUtils;
import app.util.PreferenceHelper;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ShareImpl implements SharePresenter{
    private IShareView iView;

    public ShareImpl(IShareView iView) {
        this.iView = iView;
    }

    @Override
    public void getShareContent(String shareType, String gid) {
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("type",shareType);
        params.put("gid",gid);
        // Any nonzero stored is_logining value, say 2, becomes flag 1; a missing value defaults to
        // 0 and stays 0.
        int logining = 0;
        int is_logining=PreferenceHelper.getInstance().getValueFromInt("is_logining", 0);
        if(is_logining!=0){
            logining = 1;
        }
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.shareSettingUrl, logining, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("获取分享信息失败",e.toString());
                // A network failure reports the literal status "error", with the exception text as
                // the payload.
                iView.getShareContent("error",e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                HttpResult result = ApiConfig.getHttpResult(responseBody);
                if(result.getCode().equals("1")){
                    iView.getShareContent("1",result.getResult());
                }else {
                    if(result.getCode().contains("403.2")){
                        iView.getShareContent(result.getCode(),"");
                    }
                }
            }
        });
    }
}
