package app.api;

import app.util.IMHttpResult;

import ig.ab_2;

import lj.c_2;
import lj.e_2;
import lj.o_2;

/**
 * When created through ApiClient.buildBaseApi, each call also carries grant_type, appid and
 * channel.
 */
public interface BaseApi {
    /**
     * 获取授权
     *
     * @param nonceStr  随机字符串
     * @param timestamp 时间戳
     * @param sign      签名
     * @param mac
     */
    @e_2
    @o_2("oauth/getAccessToken")
    ab_2<IMHttpResult> getAccessToken(@c_2("nonce_str") String nonceStr,
                                      @c_2("timestamp") String timestamp,
                                      @c_2("sign") String sign,
                                      @c_2("mac") String mac);
}
