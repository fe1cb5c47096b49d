/*
 * Sends the About screen's requests to the server and passes the outcomes to the MessageView given
 * to the constructor, with each result arriving later through an OkHttp callback. Three methods
 * hand the view a status string plus raw or parsed text. getBaseSetting tells the view nothing; it
 * writes the server's app configuration into PreferenceHelper instead. On a network failure the
 * view gets "error", or "update" for the version check.
 */
package app.mine.presenter;

import com.alibaba.fastjson.JSON;

import settings.ConfigResponse;
import settings.UpdateConfig;

import app.util.ApiConfig;
import app.util.HttpResult;
import app.util.JsonUtilsKt;
import app.util.LogUtils;
import app.util.PreferenceHelper;

import app.net.request.HttpRequestManager;

import com.lordefen.minemodule.myinfo.activity.MessageView;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AboutPresenter implements AboutView {

    private MessageView view;

    public AboutPresenter(MessageView view) {
        this.view = view;
    }

    @Override
    public void getSysList() {
        // No parameters are sent, and the body is passed on under "1" without reading the server's
        // own code, so the view must parse the JSON itself to judge success.
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.serviceMessageUrl, 1, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("获取系统列表失败", e.toString());
                view.getSysList("error", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                if (json != null) {
                    view.getSysList("1", json);
                }
            }
        });
    }

    @Override
    public void getUnReadMessageCount() {
        // This works like getSysList: the raw body goes to the view under "1", and the view
        // interprets it.
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.getUnReadMessage(), 1, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("获取未读消息数失败", e.toString());
                view.getUnreadMessageCount("error", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                if (json != null) {
                    view.getUnreadMessageCount("1", json);
                }
            }
        });
    }

    @Override
    public void updateAboutApp() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("version", 1);
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.checkVersionUrl, 0, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("获取更新信息失败", e.toString());
                // The version check reports network failure with the code "update" instead of
                // "error", so updateResult must treat that value as the failure case.
                view.updateResult("update", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                // ApiConfig.getHttpResult splits the body into the server's code and result, which
                // reach the view unchanged.
                HttpResult result = ApiConfig.getHttpResult(json);
                view.updateResult(result.getCode(), result.getResult());
            }
        });
    }

    @Override
    public void getBaseSetting() {
        HashMap<String, Object> params = new HashMap<>();
        // The version is sent here as the string "1.7", while updateAboutApp sends the integer 1.
        params.put("version", "1.7");
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.baseSettingUrl, 0, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged, so the view is never told and previously cached
                // settings stay in place.
                LogUtils.ajax("获取更新信息失败", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                LogUtils.ajax("获取更新信息成功", json);
                ConfigResponse configResponse = JsonUtilsKt.safeParseObject(json, ConfigResponse.class);
                // An unparseable body or a missing result leaves the cache untouched.
                if (configResponse == null) return;

                UpdateConfig updateConfig = configResponse.getResult();
                if (updateConfig == null) return;
                // The stored "config_update" stamp, 0 when absent, decides whether to write. With
                // 0 stored and a server updateTime of 1700, every value is rewritten and 1700 is
                // stored. A later reply carrying 1700 changes nothing because the test is strictly
                // greater.
                if (updateConfig.getUpdateTime() > PreferenceHelper.getInstance().getValueFromLong("config_update", 0L)) {

                    UpdateConfig.ContactInfo contactInfo = updateConfig.getAppInfo();
                    PreferenceHelper.getInstance().setValueToLong("config_update", updateConfig.getUpdateTime());
                    // The config list is stored as a fastjson string, so anything reading it must
                    // parse it back.
                    PreferenceHelper.getInstance().setValueToPreferences("info_list", JSON.toJSONString(updateConfig.getMyConfig()));
                    PreferenceHelper.getInstance().setValueToPreferences("base_version", contactInfo.getVersion());
                    PreferenceHelper.getInstance().setValueToPreferences("about_qrcode", contactInfo.getQrCodeUrl());
                    PreferenceHelper.getInstance().setValueToPreferences("about_copyright", contactInfo.getCopyright());
                    PreferenceHelper.getInstance().setValueToPreferences("about_phone", contactInfo.getTel());
                    PreferenceHelper.getInstance().setValueToPreferences("about_title", contactInfo.getTitle());
                }
            }
        });
    }

}
