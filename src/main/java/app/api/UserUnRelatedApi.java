package app.api;

import app.util.HttpResult;
import app.util.IMHttpResult;

import ig.ab_2;

import lj.c_2;
import lj.e_2;
import lj.o_2;

/**
 * login and sendMessage here use apiCenter/ paths and return IMHttpResult, unlike the LoginApi
 * methods with the same names.
 */
public interface UserUnRelatedApi {


    /**
     * 登录
     *
     * @param phoneNum
     * @param captcha
     */
    @e_2
    @o_2("apiCenter/login")
    ab_2<IMHttpResult> login(@c_2("mobile") String phoneNum,
                             @c_2("captcha") String captcha
    );

    /**
     * @param phoneNum
     * @param event4Captcha
     */
    @e_2
    @o_2("apiCenter/sms")
    ab_2<IMHttpResult> sendMessage(@c_2("mobile") String phoneNum,
                                   @c_2("scene") String event4Captcha
    );


    /**
     * 查看app更新
     *
     * @param currentVersionName 当前应用的版本名称
     */
    @e_2
    @o_2("version")
    ab_2<HttpResult> updateApp(@c_2("version") String currentVersionName);


    /*获取店铺的Title*/
    @e_2
    @o_2("system/pageTitle")
    ab_2<HttpResult> getShopTitle(@c_2("pageTitle") String sellerId);

    /* 获取广告信息*/
    @o_2("adinit")
    ab_2<HttpResult> getAd();


    /* 获取版本信息*/
    @e_2
    @o_2("system/aboutConfig")
    ab_2<HttpResult> getAppVersion(@c_2("version") String version);

    /**
     * Calls the initialize path with no arguments, whatever the method name suggests.
     */
    @o_2("initialize")
    ab_2<HttpResult> helpCenterMessage();


}
