/*
 * Callback that delivers a logout outcome: a success flag and error text.
 */
package com.lordefen.minemodule.setting.view;

/**
 * Description:退出的ui
 */

public interface LogoutView {
    void logout(boolean isSuccess, String errorMessage);
}
