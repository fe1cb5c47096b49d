/*
 * Declares the Retrofit service that ApiClient.buildWithLoginAPI creates on the gateway; its
 * client adds the common query parameters but no access_token, and each method posts form fields
 * and returns a parsed HttpResult Observable.
 */
package app.api;

import app.util.HttpResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginApi {

    @FormUrlEncoded
    @POST("user/auth")
    Observable<HttpResult> login(@Field("platform") String platform,
                           @Field("openid") String openId,
                           @Field("authparam") String authParam
    );

    @FormUrlEncoded
    @POST("sms/captcha/send")
    Observable<HttpResult> sendMessage(@Field("mobile") String phoneNum,
                                 @Field("scene") String event);


    @FormUrlEncoded
    @POST("messages/unreadMessage")
    Observable<HttpResult> getUnReadCount(@Field("userid") String userId);


}
