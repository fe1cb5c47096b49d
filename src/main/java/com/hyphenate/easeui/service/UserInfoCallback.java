/*
 * Delivers a looked-up UserInfo on success, or signals failure without data.
 */
package com.hyphenate.easeui.service;

import app.user.UserInfo;

public interface UserInfoCallback {
    void onSuccess(UserInfo userInfo);
    void onFailed();
}
