/*
 * Declares the Retrofit service that posts nonce_str, timestamp, sign and mac as a form to
 * oauth/getAccessToken; ApiClient.buildBaseApi creates it, adding grant_type, appid and channel on
 * each request.
 */
package app.api;

import app.util.IMHttpResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BaseApi {
    /**
     * 获取授权
     *
     * @param nonceStr  随机字符串
     * @param timestamp 时间戳
     * @param sign      签名
     * @param mac
     */
    @FormUrlEncoded
    @POST("oauth/getAccessToken")
    Observable<IMHttpResult> getAccessToken(@Field("nonce_str") String nonceStr,
                                      @Field("timestamp") String timestamp,
                                      @Field("sign") String sign,
                                      @Field("mac") String mac);
}
