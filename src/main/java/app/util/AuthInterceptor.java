package app.util;

import java.io.IOException;

import app.net.request.HttpRequestManager;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Makes sure a request carries a valid access token: fetches one first when none is stored, and
 * when the server answers 401 fetches a new one and sends the request once more. Token requests
 * themselves carry no access-token header and pass through.
 */
public class AuthInterceptor implements Interceptor {
    private final int authLevel;

    public AuthInterceptor(int authLevel) {
        this.authLevel = authLevel;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("mbcore-access-token") == null) {
            return chain.proceed(request);
        }
        HttpRequestManager manager = HttpRequestManager.getInstance();
        if (PreferenceHelper.getInstance().getAccessToken().isEmpty()) {
            manager.markAccessTokenNeedRefresh();
        }
        manager.isRefreshTokenSuccess(authLevel);
        Response response = chain.proceed(withAccessToken(request));
        if (response.code() == 401) {
            response.close();
            manager.markAccessTokenNeedRefresh();
            manager.isRefreshTokenSuccess(authLevel);
            response = chain.proceed(withAccessToken(request));
        }
        return response;
    }

    private Request withAccessToken(Request request) {
        return request.newBuilder().header("mbcore-access-token", PreferenceHelper.getInstance().getAccessToken()).build();
    }
}
