package app.api;

import app.util.HttpResult;

import ig.ab_2;

import lj.c_2;
import lj.e_2;
import lj.o_2;

/**
 * When built by buildWithUserRelatedAPI, every call carries access_token among its query
 * parameters.
 */
public interface UserApi {

    /**
     * 恢复密码，校验验证码获取token
     *
     * @param phoneNum 用户手机号
     * @param captcha  验证码
     */
    @e_2
    @o_2("password/recovery/getToken")
    ab_2<HttpResult> checkSmsCodeForForgetPassword(@c_2("mobile") String phoneNum,
                                                   @c_2("captcha") String captcha
    );


    /**
     * 完善用户信息
     *
     * @param name
     * @param gender
     * @param avatar
     */
    @e_2
    @o_2("my/profile/initialize")
    ab_2<HttpResult> initUserInfo(@c_2("name") String name,
                                  @c_2("gender") String gender,
                                  @c_2("avatar") String avatar
    );

    @e_2
    @o_2("user/bind")
    ab_2<HttpResult> bindPhone(@c_2("mobile") String mobile,
                               @c_2("captcha") String captcha,
                               @c_2("payload") String payload
    );

    /**
     * Sends name, account and signature together; the avatar goes through updateAvatar.
     */
    @e_2
    @o_2("my/profile/update")
    ab_2<HttpResult> updateUserInfo(@c_2("name") String name,
                                    @c_2("account") String account,
                                    @c_2("signature") String signature);

    /**
     * 上传头像
     *
     * @param url 头像路径
     */
    @e_2
    @o_2("my/profile/avatar")
    ab_2<HttpResult> updateAvatar(@c_2("avatar") String url);

    /*获取个人的二维码*/
    @o_2("my/qrcode")
    ab_2<HttpResult> getMyQRCode();

    /* 获取个人信息
    * */
    @o_2("my/profile")
    ab_2<HttpResult> getMyInfo();

    /*修改密码*/
    @o_2("my/password/set")
    ab_2<HttpResult> setPassword(@c_2("password") String password, @c_2("password_confirm") String password_confirm);

    /*校验旧密码*/
    @o_2("my/password/validate")
    ab_2<HttpResult> inputOldPassword(@c_2("password") String password);

    /**
     * Unlike setPassword, this also sends a token. Both passwords go as given, with no match check
     * here.
     */
    @e_2
    @o_2("my/password/update")
    ab_2<HttpResult> resetPassword(@c_2("password") String password, @c_2("password_confirm") String password_confirm, @c_2("token") String token);

    /* 设置账号
       */
    @e_2
    @o_2("my/setAnchor")
    ab_2<HttpResult> setAccount(@c_2("account") String account);


    @e_2
    @o_2("shareSetting")
    ab_2<HttpResult> getShareContent(@c_2("type") String type, @c_2("gid") String gid);

    /*获取系统消息*/
    @e_2
    @o_2("system/messages")
    ab_2<HttpResult> getSystemMessageList(@c_2("time") String time);
}
