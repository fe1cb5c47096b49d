/*
 * Told whether a login succeeded or failed, with no further detail.
 */
package com.lordefen.basemodule.service;

public interface LoginCallback {
    void onLoginSuccess();

    void onLoginFailed();
}
