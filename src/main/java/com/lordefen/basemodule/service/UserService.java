package com.lordefen.basemodule.service;

import com.alibaba.android.arouter.facade.template.IProvider;

import app.user.UserInfo;

/**
 * The logged-in user's profile as stored on this device.
 */
public interface UserService extends IProvider {
    UserInfo getLoginUser();

    void updateUserInfo(UserInfo user);
}
