// Stand-in for the Tencent IM SDK, which is served only with Android native libraries: a client of
// the stand-in server's IM service (stubs/server).
package com.tencent.imsdk;

import com.alibaba.fastjson.JSONObject;

public class TIMLocationElem extends TIMElem {

    private double latitude;
    private double longitude;
    private String desc;

    @Override
    public TIMElemType getType() {
        return TIMElemType.Location;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    JSONObject toJson() {
        JSONObject o = super.toJson();
        o.put("latitude", latitude);
        o.put("longitude", longitude);
        o.put("desc", desc);
        return o;
    }

    @Override
    void read(JSONObject o) {
        latitude = o.getDoubleValue("latitude");
        longitude = o.getDoubleValue("longitude");
        desc = o.getString("desc");
    }
}
