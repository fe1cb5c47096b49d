/*
 * Declares the Retrofit service for the signed-in user's profile, password, QR code, share and
 * message calls. ApiClient.buildWithUserRelatedAPI creates it with USER_RELATED_TYPE, so besides
 * the form fields below every request also carries the access_token query parameter read when the
 * service was built. Each method returns its parsed HttpResult as an Observable.
 */
package app.api;

import app.util.HttpResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserApi {

    /**
     * 恢复密码，校验验证码获取token
     *
     * @param phoneNum 用户手机号
     * @param captcha  验证码
     */
    @FormUrlEncoded
    @POST("password/recovery/getToken")
    Observable<HttpResult> checkSmsCodeForForgetPassword(@Field("mobile") String phoneNum,
                                                   @Field("captcha") String captcha
    );


    /**
     * 完善用户信息
     *
     * @param name
     * @param gender
     * @param avatar
     */
    @FormUrlEncoded
    @POST("my/profile/initialize")
    Observable<HttpResult> initUserInfo(@Field("name") String name,
                                  @Field("gender") String gender,
                                  @Field("avatar") String avatar
    );

    @FormUrlEncoded
    @POST("user/bind")
    Observable<HttpResult> bindPhone(@Field("mobile") String mobile,
                               @Field("captcha") String captcha,
                               @Field("payload") String payload
    );

    /**
     * A null argument is left out of the form rather than sent as an empty value.
     */
    @FormUrlEncoded
    @POST("my/profile/update")
    Observable<HttpResult> updateUserInfo(@Field("name") String name,
                                    @Field("account") String account,
                                    @Field("signature") String signature);

    /**
     * 上传头像
     *
     * @param url 头像路径
     */
    @FormUrlEncoded
    @POST("my/profile/avatar")
    Observable<HttpResult> updateAvatar(@Field("avatar") String url);

    /*获取个人的二维码*/
    @POST("my/qrcode")
    Observable<HttpResult> getMyQRCode();

    /* 获取个人信息
    * */
    @POST("my/profile")
    Observable<HttpResult> getMyInfo();

    /*修改密码*/
    @FormUrlEncoded
    @POST("my/password/set")
    Observable<HttpResult> setPassword(@Field("password") String password, @Field("password_confirm") String password_confirm);

    /*校验旧密码*/
    @FormUrlEncoded
    @POST("my/password/validate")
    Observable<HttpResult> inputOldPassword(@Field("password") String password);

    /**
     * Shares password and password_confirm with setPassword but adds token and posts to a
     * different path.
     */
    @FormUrlEncoded
    @POST("my/password/update")
    Observable<HttpResult> resetPassword(@Field("password") String password, @Field("password_confirm") String password_confirm, @Field("token") String token);

    /* 设置账号
       */
    @FormUrlEncoded
    @POST("my/setAnchor")
    Observable<HttpResult> setAccount(@Field("account") String account);


    /**
     * getShareContent("a", null) would post only type=a, since Retrofit drops null fields.
     */
    @FormUrlEncoded
    @POST("shareSetting")
    Observable<HttpResult> getShareContent(@Field("type") String type, @Field("gid") String gid);

    /*获取系统消息*/
    @FormUrlEncoded
    @POST("system/messages")
    Observable<HttpResult> getSystemMessageList(@Field("time") String time);
}
