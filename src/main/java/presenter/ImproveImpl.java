/*
 * Uploads the avatar as a multipart request and sends the profile fields as a post, both through
 * the shared HTTP request manager. Each network callback, success or failure, is reposted through
 * a main-looper handler, so the view is called on the UI thread whatever thread the callback ran
 * on. The upload hands the view a code, the server id or an error message, and the url. The
 * profile call hands it a code and a message. The serverId given to updateUserInfo is sent as the
 * "avatar" field.
 */
package presenter;

import android.os.Handler;
import android.os.Looper;

import com.lordefen.minemodule.improve.view.IImproveView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.net.request.HttpRequestManager;
import app.user.BaseResponse;
import app.user.ModelResponse;
import app.user.SearchUserResultResponse;
import app.util.ApiConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Uploads the avatar to storage and sends the completed profile. The view hears back on the main
 * thread.
 */
public class ImproveImpl implements ImprovePresenter {
    private final IImproveView view;
    /**
     * Bound to the main looper, so every post runs on the UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public ImproveImpl(IImproveView view) {
        this.view = view;
    }

    @Override
    public void upLoadAvatar(File avatar) {
        List<File> files = new ArrayList<>();
        files.add(avatar);
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "avatar");
        // SimpleDateFormat.format takes the Long millis as a Number and gives local time to the
        // second, in the device's default zone.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        HttpRequestManager.getInstance().generateMultiRequest(ApiConfig.fileUploadUrl, 1, files, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failure: code "error", the exception text as the message, and no url.
                serverId("error", e.toString(), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Success needs both: the parse produced a SearchUserResultResponse, and its code
                // is "1". Only then do the server id and url reach the view.
                BaseResponse result = ApiConfig.parseJSON(response.body().string(), SearchUserResultResponse.class);
                if (result instanceof SearchUserResultResponse && "1".equals(result.getCode())) {
                    SearchUserResultResponse upload = (SearchUserResultResponse) result;
                    serverId("1", upload.getResult().getServerId(), upload.getResult().getUrl());
                } else {
                    // Otherwise the server's own code goes to the view, with the result message in
                    // the id slot and a null url.
                    serverId(result.getCode(), ((ModelResponse) result).getResult().getMsg(), null);
                }
            }
        });
    }

    @Override
    public void updateUserInfo(String nick, String gender, String serverId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", nick);
        params.put("gender", gender);
        params.put("avatar", serverId);
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.completeUserInfoUrl, 1, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The same "error" code and exception text as a failed upload.
                result("error", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BaseResponse result = ApiConfig.parseJSON(response.body().string(), ModelResponse.class);
                // The message falls back to "" when the parse gives no ModelResponse or no result,
                // so the view never gets a null message.
                String msg = result instanceof ModelResponse && ((ModelResponse) result).getResult() != null
                        ? ((ModelResponse) result).getResult().getMsg() : "";
                result(result.getCode(), msg == null ? "" : msg);
            }
        });
    }

    /**
     * The parameters are final so the anonymous Runnable can capture them for the later
     * main-thread call.
     */
    private void serverId(final String code, final String msg, final String avatar) {
        main.post(new Runnable() {
            @Override
            public void run() {
                view.getServerId(code, msg, avatar);
            }
        });
    }

    /**
     * Same main-thread hand-off as serverId, for the profile result.
     */
    private void result(final String code, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                view.getResult(code, msg);
            }
        });
    }
}
