package com.lordefen.minemodule.setting.view;

/**
 * 密码设置页面的回调
 */
public interface PasswordView {
    /**
     * 绑定微信
     * @param stateCode 当前状态码（用来判断绑定微信的状态码）
     */
    void bindWeChat(String stateCode);


    /**
     * 设置密码
     * @param stateCode 当前是否设置密码成功的状态
     */
    void setPassword(String stateCode,String errorMsg);

    /**
     * 验证原来的密码是否正确
     * @param codeState 状态码
     * @param errorMsg  错误码
     */
    void confirmOldPsd(String codeState, String errorMsg);

    /**
     * 判断当前是否设置过密码
     * @param code  状态码
     * @param errorMsg 错误码
     */
    void checkPwdStatus(String code, Object errorMsg);

    /**
     * 获取当前登录人的账户账号
     * @param data 登录人信息
     */
    void accountInfo(Object data);
}
