package com.lordefen.loginmodule.view;

/**
 * What LoginPresenterImpl reports back to the login screens.
 */
public interface ForgetCodeView {
    void getCode(String code, String message);

    void login(String code, String message);

    void loginChat(String code, String result);

    void loginByOther(String type, Object result, String code);

    void getUnread(String type, Object result);
}
