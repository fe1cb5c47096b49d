/*
 * Edits and reads the current user's profile for a ProfileView. The update methods each post a
 * type/value pair to the same edit endpoint. On a "1" reply they push the change into
 * UserFriendEventHelper, and also into PreferenceHelper for the name and account fields, before
 * telling the view. getUserProfile sends no request: it reads either the local friend database or
 * tourist fields from preferences, depending on the stored login state.
 */
package app.mine.presenter;

import com.lordefen.basemodule.common.MBCApplication;
import com.hyphenate.easeui.modelimpl.UserFriendListDaoIMPL;
import com.hyphenate.easeui.utils.IMHelper;
import com.hyphenate.easeui.utils.UserFriendEventHelper;

import app.user.BaseResponse;
import app.user.ModelResponse;
import app.user.UserInfo;

import app.util.ApiConfig;
import app.util.LogUtils;
import app.util.PreferenceHelper;

import com.lordefen.basemodule.common.CommonKeys;
import com.lordefen.minemodule.myinfo.activity.ProfileView;

import app.net.request.HttpRequestManager;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ProfileEditPresenter implements ProfileEditView {

    private ProfileView view;

    public ProfileEditPresenter(ProfileView view) {
        this.view = view;
    }

    @Override
    public void updateProfile(String key, String value) {
        HashMap<String, Object> params = new HashMap<>();
        // The key "artLeagueAccount" is sent to the server as type "account"; every other key is
        // sent unchanged, so "name" stays "name".
        if (key.equals("artLeagueAccount")) {
            params.put("type", "account");
        } else {
            params.put("type", key);
        }
        params.put("value", value);
        LogUtils.ajax(key, value);
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.editUserInfoUrl, 1, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("修改个人信息失败", e.toString());
                view.getUpdateResult("error", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ModelResponse r = (ModelResponse)ApiConfig.parseJSON(response.body().string(), ModelResponse.class);
                if (r.getCode().equals("1")) {
                    // Local updates use the original key, not the mapped type, and identify the
                    // user by the cached accountName, which is an empty string when absent.
                    UserFriendEventHelper.getInstance().updateUserInfo(PreferenceHelper.getInstance().getValueFromPreferences(CommonKeys.accountName,""), key, value);
                    if (key.equals("name") || key.equals("artLeagueAccount")) {
                        // Only two keys are cached locally: "name" goes to nickNameKey and
                        // "artLeagueAccount" to userAccount. For example, the name "Ann" is stored
                        // as "Ann" under nickNameKey.
                        PreferenceHelper.getInstance().setValueToPreferences(key.equals("name") ? CommonKeys.nickNameKey : CommonKeys.userAccount, value);
                    }
                }
                // The view gets the server's code and message whether or not the update succeeded.
                view.getUpdateResult(r.getCode(), r.getResult().getMsg());
            }
        });
    }

    @Override
    public void getUserProfile() {
        // An is_logining value of 1 reads the logged-in user from the local friend database, and 2
        // builds a tourist profile from preferences. Any other value calls no view method at all,
        // so the view must not wait for a reply.
        if (PreferenceHelper.getInstance().getValueFromInt("is_logining") == 1) {
            UserFriendListDaoIMPL friendListDaoIMPL = new UserFriendListDaoIMPL(MBCApplication.getContext());
            UserInfo userInfo = friendListDaoIMPL.getUserFriendByID(PreferenceHelper.getInstance().getValueFromPreferences(CommonKeys.accountName, ""));
            if (userInfo != null) {
                view.getUserProfile("1", userInfo);
            } else {
                // A missing local record is reported with code "0" and the literal string "null",
                // not a null reference.
                view.getUserProfile("0", "null");
            }
        } else if (PreferenceHelper.getInstance().getValueFromInt("is_logining") == 2) {
            UserInfo userInfo = new UserInfo();
            userInfo.setName(PreferenceHelper.getInstance().getValueFromPreferences(CommonKeys.touristName, ""));
            userInfo.setAvatar(PreferenceHelper.getInstance().getValueFromPreferences(CommonKeys.touristAvatar, ""));
            view.getUserProfile("1", userInfo);
        }

    }

    @Override
    public void updateAvatar(String filepath) {
        HashMap<String, Object> params = new HashMap<>();
        LogUtils.ajax("filepath", filepath);
        params.put("type", "avatar");
        // The given file path is sent as the avatar value exactly as received, and no upload
        // happens in this method.
        params.put("value", filepath);
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.editUserInfoUrl, 1, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("修改头像失败", e.toString());
                view.updateAvatar("error", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BaseResponse baseResp = ApiConfig.parseJSON(response.body().string(), ModelResponse.class);
                view.updateAvatar(baseResp.getCode(), ((ModelResponse)baseResp).getResult().getMsg());
            }
        });
    }
    @Override
    public void updateGender(final String gender) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "gender");
        params.put("value", gender);
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.editUserInfoUrl, 1, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("修改头像失败", e.toString());
                view.updateGender("error", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BaseResponse baseResp = ApiConfig.parseJSON(response.body().string(), ModelResponse.class);
                String code = baseResp.getCode();
                if (code.equals("1")) {
                    // Unlike updateProfile, this method keys the local change by IMHelper's
                    // logged-in user instead of the cached accountName.
                    UserFriendEventHelper.getInstance().updateUserInfo(IMHelper.getInstance().getLoginUser(), "gender", gender);
                }
                // On success the view receives the gender just set instead of a server message.
                view.updateGender(code, code.equals("1")? gender : ((ModelResponse)baseResp).getResult().getMsg());
            }
        });
    }

    @Override
    public void setAccount(String account) {

    }
}
