/*
 * Declares the phone-binding actions: SMS code request, binding, and IM login.
 */
package app.mine.presenter;

public interface PhoneBindView {
    //发送短信
    void sendMessage(String mobile);
    //绑定
    void bind(String phone, String code);
    //登录环信
    void loginIM();
}
