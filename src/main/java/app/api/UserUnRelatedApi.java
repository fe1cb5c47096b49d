/*
 * Declares the Retrofit service for captcha login and SMS, version checks, page title, ads and the
 * initialize call, each a POST returning a parsed result as an Observable. ApiClient builds it
 * with buildWithUserUnRelatedAPI, which adds common query parameters without access_token, or with
 * buildUserUnRelatedApi, which adds grant_type plus appid and access-token headers on each
 * request.
 */
package app.api;

import app.util.HttpResult;
import app.util.IMHttpResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserUnRelatedApi {


    /**
     * 登录
     *
     * @param phoneNum
     * @param captcha
     */
    @FormUrlEncoded
    @POST("apiCenter/login")
    Observable<IMHttpResult> login(@Field("mobile") String phoneNum,
                             @Field("captcha") String captcha
    );

    /**
     * @param phoneNum
     * @param event4Captcha
     */
    @FormUrlEncoded
    @POST("apiCenter/sms")
    Observable<IMHttpResult> sendMessage(@Field("mobile") String phoneNum,
                                   @Field("scene") String event4Captcha
    );


    /**
     * 查看app更新
     *
     * @param currentVersionName 当前应用的版本名称
     */
    @FormUrlEncoded
    @POST("version")
    Observable<HttpResult> updateApp(@Field("version") String currentVersionName);


    /*获取店铺的Title*/
    @FormUrlEncoded
    @POST("system/pageTitle")
    Observable<HttpResult> getShopTitle(@Field("pageTitle") String sellerId);

    /* 获取广告信息*/
    @POST("adinit")
    Observable<HttpResult> getAd();


    /* 获取版本信息*/
    @FormUrlEncoded
    @POST("system/aboutConfig")
    Observable<HttpResult> getAppVersion(@Field("version") String version);

    /**
     * Declares no arguments; only parameters from the client's interceptor are sent.
     */
    @POST("initialize")
    Observable<HttpResult> helpCenterMessage();


}
