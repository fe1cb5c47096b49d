package com.lordefen.loginmodule.view;

/**
 * What PhonePresenterImpl reports back to the SMS screens.
 */
public interface IPhoneView {
    void getForgetCode(String result, String data);

    void confirmCode(String state, String message);

    void bindMobile(String state, Object message);
}
