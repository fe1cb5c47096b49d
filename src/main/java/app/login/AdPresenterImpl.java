package app.login;

import app.net.request.HttpRequestManager;
import app.util.ApiConfig;
import app.util.HttpResult;
import app.util.LogUtils;

import com.lordefen.loginmodule.view.AdResultListener;

import java.io.IOException;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

@Metadata(bv = {1,0,3},d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u0005\u001a\u00020\u0006H\u0016R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0007"},d2={"Lcom/lordefen/loginmodule/presenter/AdImpl;","Lcom/lordefen/loginmodule/presenter/AdPresenter;","iAdView","Lcom/lordefen/loginmodule/view/IAdView;","(Lcom/lordefen/loginmodule/view/IAdView;)V","getAd","","loginmodule_release"}, k = 1, mv = {1,1,13})
public final class AdPresenterImpl implements AdPresenter {
    
    private final AdResultListener adView;
    
    @Override
    public void getAd() {
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.adInitUrl, 0, null, new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                LogUtils.ajax("获取广告失败", e.toString());
                adView.adResult("error", e.toString());
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                ResponseBody body = response.body();
                HttpResult httpResult = ApiConfig.getHttpResult(body != null ? body.string() : null);
                String code = httpResult.getCode();
                Object result = httpResult.getResult();
                adView.adResult(code == null ? "-1" : code, result == null ? ApiConfig.busyMessage : result);
            }
        });
    }
    
    public AdPresenterImpl(@NotNull AdResultListener adView) {
        super();
        this.adView = adView;
    }
}
