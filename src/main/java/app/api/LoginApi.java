package app.api;

import app.util.HttpResult;

import ig.ab_2;

import lj.c_2;
import lj.e_2;
import lj.o_2;

/**
 * buildWithLoginAPI adds the common query parameters to these calls but never access_token.
 */
public interface LoginApi {

    @e_2
    @o_2("user/auth")
    ab_2<HttpResult> login(@c_2("platform") String appid,
                           @c_2("openid") String openId,
                           @c_2("authparam") String authParam
    );

    @e_2
    @o_2("sms/captcha/send")
    ab_2<HttpResult> sendMessage(@c_2("mobile") String phoneNum,
                                 @c_2("scene") String event);


    @e_2
    @o_2("messages/unreadMessage")
    ab_2<HttpResult> getUnReadCount(@c_2("userid") String userId);


}
