/*
 * Callbacks a profile screen implements to receive profile data, avatar, gender and text-update
 * results, each with a key string.
 */
package com.lordefen.minemodule.myinfo.activity;

public interface ProfileView {

    void getUserProfile(String key, Object obj);

    void updateAvatar(String key, String msg);

    void updateGender(String key, String msg);

    void getUpdateResult(String key, String msg);
}
