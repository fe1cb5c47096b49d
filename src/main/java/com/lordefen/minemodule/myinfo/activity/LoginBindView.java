/*
 * Callbacks a view implements to receive bindResult, loginIM and getCode answers.
 */
package com.lordefen.minemodule.myinfo.activity;

public interface LoginBindView {

    void bindResult(String key, Object obj);

    void loginIM(String content);

    void getCode(String key, String msg);

}
