/*
 * Receives the result and message of setting a password.
 */
package com.lordefen.loginmodule.view;

public interface ISettingPasswordView {
    void settingPassword(String result, String message);
}
