package com.hyphenate.easeui.bean;

/**
 * Who entered a live room: the actionParam of the enter message {userAction: 1793, actionParam}.
 */
public class LiveCustomBean {

    private String userID;
    private String avatar;
    private String name;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
