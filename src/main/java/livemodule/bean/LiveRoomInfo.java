/*
 * Mutable holder for one live room's data: room and audience numbers, URLs, the anchor and
 * audience users, share parameters, goods and store ids, an end time and integer flags. It is read
 * and written only through plain getters and setters that do no validation or conversion.
 */
package livemodule.bean;

import app.user.UserInfo;

import app.util.JsParams;

import java.util.List;

/**
 * No constructor is declared, so reference fields start null and numeric fields start 0 until a
 * setter assigns them.
 */
public class LiveRoomInfo {

    private String roomNum;
    private String audiNum;
    private String url;
    private int type;
    private UserInfo anchor;
    private String goodsID;
    /**
     * The list is kept by reference. Both getAudiences and setAudiences share the same instance
     * with callers, so edits through either are visible here.
     */
    private List<UserInfo> audiences;
    private JsParams share;
    private String liveURL;
    /**
     * Stored as given; no unit or conversion is applied in this class.
     */
    private long endTime;
    private int isFavorite;
    private String store_id;
    private int isResume;
    private String filedId;

    public String getFiledId() {
        return filedId;
    }

    public void setFiledId(String filedId) {
        this.filedId = filedId;
    }

    public int getIsResume() {
        return isResume;
    }

    public void setIsResume(int isResume) {
        this.isResume = isResume;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getLiveURL() {
        return liveURL;
    }

    public void setLiveURL(String liveURL) {
        this.liveURL = liveURL;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getAudiNum() {
        return audiNum;
    }

    public void setAudiNum(String audiNum) {
        this.audiNum = audiNum;
    }


    public String getRoomNum() {
        return roomNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public UserInfo getAnchor() {
        return anchor;
    }

    public void setAnchor(UserInfo anchor) {
        this.anchor = anchor;
    }

    public List<UserInfo> getAudiences() {
        return audiences;
    }

    public void setAudiences(List<UserInfo> audiences) {
        this.audiences = audiences;
    }

    public JsParams getShare() {
        return share;
    }

    public void setShare(JsParams share) {
        this.share = share;
    }
}
