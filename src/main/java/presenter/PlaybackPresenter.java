package presenter;

import android.os.Handler;
import android.os.Looper;

import app.net.request.HttpRequestManager;
import app.user.BaseResponse;
import app.user.ModelResponse;
import app.util.ApiConfig;
import app.util.JsonUtilsKt;

import logging.AppLog;

import liveview.ILivePlayBackView;

import java.io.IOException;
import java.util.HashMap;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

import livemodule.bean.LiveRoomInfo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

@Metadata(bv = {1,0,3},d1 = {"\0(\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0006\u0010\u000e\u001a\u00020\u000fJ\u000e\u0010\u0010\u001a\u00020\u000f2\u0006\u0010\u0011\u001a\u00020\u0012R\u001a\u0010\u0005\u001a\u00020\u0006X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR\u001a\u0010\u0002\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u0004\u00a8\u0006\u0013"},d2={"Lcom/lordefen/livemodule/presenter/LivePlayBackPresenter;","","playbackView","Lcom/lordefen/livemodule/view/ILivePlayBackView;","(Lcom/lordefen/livemodule/view/ILivePlayBackView;)V","liveInfo","Lcom/lordefen/livemodule/livebean/LiveInfo;","getLiveInfo","()Lcom/lordefen/livemodule/livebean/LiveInfo;","setLiveInfo","(Lcom/lordefen/livemodule/livebean/LiveInfo;)V","getPlaybackView","()Lcom/lordefen/livemodule/view/ILivePlayBackView;","setPlaybackView","focusMaster","","initLiveInfo","data","","livemodule_release"}, k = 1, mv = {1,1,13})
public final class PlaybackPresenter {
    @NotNull

    private ILivePlayBackView playbackView;
    
    @NotNull
    
    public LiveRoomInfo liveInfo;
    
    @NotNull
    public final ILivePlayBackView getPlaybackView() {
        return this.playbackView;
    }
    
    public final void setPlaybackView(@NotNull ILivePlayBackView playbackView) {
        this.playbackView = playbackView;
    }
    
    @NotNull
    public final LiveRoomInfo getLiveInfo() {
        return this.liveInfo;
    }
    
    public final void setLiveInfo(@NotNull LiveRoomInfo liveInfo) {
        this.liveInfo = liveInfo;
    }
    
    public PlaybackPresenter(@NotNull ILivePlayBackView playbackView) {
        super();
        this.playbackView = playbackView;
    }
    
    public final void initLiveInfo(@NotNull String data) {
        LiveRoomInfo parsed = JsonUtilsKt.safeParseObject(data, LiveRoomInfo.class);
        this.liveInfo = parsed == null ? new LiveRoomInfo() : parsed;
        this.playbackView.play(1252460774, this.liveInfo.getFiledId(), "");
    }
    
    public final void focusMaster() {
        String storeId = this.liveInfo.getStore_id();
        if (storeId == null || storeId.length() == 0) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "store");
        params.put("store_id", this.liveInfo.getStore_id());
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.favoriteUrl, 1, params, new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> getPlaybackView().toast("关注失败,请重试"));
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                ResponseBody body = response.body();
                String result = body != null ? body.string() : null;
                AppLog.INSTANCE.i("关注结果", result == null ? "" : result);
                BaseResponse model = ApiConfig.parseJSON(result, ModelResponse.class);
                if (!"1".equals(model.getCode())) {
                    new Handler(Looper.getMainLooper()).post(() -> getPlaybackView().toast("关注失败,请重试"));
                    return;
                }
                new Handler(Looper.getMainLooper()).post(() -> {
                    getPlaybackView().hideFocusBtn();
                    getPlaybackView().toast("关注成功");
                });
            }
        });
    }
}
