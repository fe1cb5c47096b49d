/*
 * Supplies the data for user and group QR codes to the activity's QrCodeView. When the data comes
 * from local helpers, a logo bitmap loaded from the avatar is attached first. The user case is
 * resolved locally only. The group case tries GroupEventHelper's copy first and falls back to a
 * network request.
 */
package app.mine.presenter;

import com.lordefen.basemodule.common.MBCApplication;
import com.lordefen.minemodule.myinfo.activity.QrCodeView;
import com.hyphenate.easeui.utils.GroupEventHelper;
import com.hyphenate.easeui.utils.UserFriendEventHelper;

import app.user.BaseResponse;
import app.user.GroupInfo;
import app.user.GroupInfoResponse;
import app.user.ModelResponse;
import app.user.UserInfo;

import app.util.ApiConfig;
import app.util.ImageLoader;
import app.util.LogUtils;

import app.net.request.HttpRequestManager;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The interface is named in full because the imported activity QrCodeView, held in the view field,
 * has the same simple name.
 */
public class QrCodePresenter implements app.mine.presenter.QrCodeView {

    private QrCodeView view;

    public QrCodePresenter(QrCodeView view) {
        this.view = view;
    }

    @Override
    public void getProfileQrcode() {
        UserInfo userInfo = UserFriendEventHelper.getInstance().getMyInfo();
        if (userInfo == null) {
            // Code "403" with an empty string means no local record of the current user exists.
            view.getQrCode("403", "");
        } else {
            userInfo.setLogoBitMap(ImageLoader.loadImage(MBCApplication.getContext(), userInfo.getAvatar()));
            view.getQrCode("1", userInfo);
        }
    }

    @Override
    public void getGroupQrcode(String id) {
        GroupInfo groupInfo = GroupEventHelper.getInstance().getGroup(id);
        if (groupInfo != null) {
            groupInfo.setLogoBitMap(ImageLoader.loadImage(MBCApplication.getContext(), groupInfo.getGroup_avatar()));
            view.getQrCode("1", groupInfo);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", id);
            // Groups fetched from the server are passed on without a logo bitmap, unlike groups
            // found locally.
            HttpRequestManager.getInstance().generatePostRequest(ApiConfig.groupInfoUrl, 1, params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.ajax("请求群组详细信息失败", e.toString());
                    view.getQrCode("0", ApiConfig.busyMessage);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    BaseResponse resp = ApiConfig.parseJSON(response.body().string(), GroupInfoResponse.class);
                    // A successful parse yields a GroupInfoResponse; any other response is cast to
                    // ModelResponse to pass the server's code and message on.
                    if (resp instanceof GroupInfoResponse) {
                        GroupInfoResponse res = (GroupInfoResponse) resp;
                        view.getQrCode("1", res.getResult());
                    } else {
                        view.getQrCode(resp.getCode(), ((ModelResponse)resp).getResult().getMsg());
                    }
                }
            });
        }
    }
}
