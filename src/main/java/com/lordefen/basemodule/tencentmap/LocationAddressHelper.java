/*
 * Turns a Tencent location fix into display text for the map screen, which uses getPosition for
 * marker titles and route start names and getAddress for the address sent back with a chosen
 * position. Both methods first try the merged address inside the fix's "resp_json" extra. When
 * there is none, they join the fix's nation, province, district, town and street without
 * separators, and a null fix yields a fixed fallback text.
 */
package com.lordefen.basemodule.tencentmap;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.map.geolocation.TencentLocation;

import app.util.LogUtils;

public class LocationAddressHelper
{

    /**
     * 获取地址
     *
     * @param location 位置
     * @return
     */
    public static String getPosition(TencentLocation location)
    {
        if (location == null)
        {
            return "很遗憾";
        }
        // Without a "resp_json" extra (no address found), the text is built from the fix's parts.
        JSONObject jsonObject = JSON.parseObject(location.getExtra().getString("resp_json", "{\"details\":{\"subnation\":{}}}"));
        JSONObject details = jsonObject.getJSONObject("details");
        JSONObject subnation = details.getJSONObject("subnation");
        LogUtils.defaultLog("subnation" , subnation.toJSONString());
        String name = subnation.getString("mergedname");
        String addr = subnation.getString("mergedaddr");
        LogUtils.defaultLog("mergedname" , name);
        LogUtils.defaultLog("mergedaddr" , addr);
        // Any non-null mergedaddr wins over the fix's own fields, even an empty one, which is
        // returned as an empty string.
        if (addr != null)
        {
            return addr;
        }

        if (location != null)
        {
            String city = "";
            final StringBuffer stringBuffer = new StringBuffer();
            // Parts are joined with no separator: nation 中国, province 广东省 and district 南山区, with
            // no town or street, give 中国广东省南山区.
            if (!TextUtils.isEmpty(location.getNation()))
            {// 国家
                stringBuffer.append(location.getNation());
            }
            if (!TextUtils.isEmpty(location.getProvince()))
            {//省
                city = location.getProvince();
                stringBuffer.append(city);
            }
            if (!TextUtils.isEmpty(location.getCity()) && !"".equals(city))
            {
                stringBuffer.append("");
            }
            if (!TextUtils.isEmpty(location.getDistrict()))
            {//区
                stringBuffer.append(location.getDistrict());
            }
            if (!TextUtils.isEmpty(location.getTown()))
            {//镇
                stringBuffer.append(location.getTown());
            }

            if (!TextUtils.isEmpty(location.getStreet()))
            {//街道
                stringBuffer.append(location.getStreet());
            }
            return stringBuffer.toString();
        }
        return "很遗憾";
    }

    /**
     * 获取地址
     *
     * @param location 位置
     * @return
     */
    public static String getAddress(TencentLocation location)
    {
        // Same lookup as getPosition, but a merged address comes back as mergedname, a slash and
        // mergedaddr; name A and address B give "A/B".
        if (location == null)
        {
            return "很遗憾";
        }
        JSONObject jsonObject = JSON.parseObject(location.getExtra().getString("resp_json", "{\"details\":{\"subnation\":{}}}"));
        JSONObject details = jsonObject.getJSONObject("details");
        JSONObject subnation = details.getJSONObject("subnation");
        LogUtils.defaultLog("subnation : " , subnation.toJSONString());
        String name = subnation.getString("mergedname");
        String addr = subnation.getString("mergedaddr");
        LogUtils.defaultLog("mergedname : " , name);
        LogUtils.defaultLog("mergedaddr : " , addr);
        final StringBuffer stringBuffer = new StringBuffer();
        if (addr != null)
        {
            // StringBuffer appends a null as the text "null", so a missing mergedname gives
            // "null/" followed by the address.
            return stringBuffer.append(name).append("/").append(addr).toString();
        }

        if (location != null)
        {
            String city = "";
            // The fallback text is built step for step as in getPosition, so both methods agree
            // whenever no merged address is present.
            final StringBuffer mAddressBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(location.getNation()))
            {// 国家
                mAddressBuffer.append(location.getNation());
            }
            if (!TextUtils.isEmpty(location.getProvince()))
            {//省
                city = location.getProvince();
                mAddressBuffer.append(city);
            }
            if (!TextUtils.isEmpty(location.getCity()) && !"".equals(city))
            {
                mAddressBuffer.append("");
            }

            if (!TextUtils.isEmpty(location.getDistrict()))
            {//区
                mAddressBuffer.append(location.getDistrict());
            }
            if (!TextUtils.isEmpty(location.getTown()))
            {//镇
                mAddressBuffer.append(location.getTown());
            }

            if (!TextUtils.isEmpty(location.getStreet()))
            {//街道
                mAddressBuffer.append(location.getStreet());
            }
            return mAddressBuffer.toString();
        }
        return "很遗憾";
    }
}
