/*
 * Declares phone actions: binding a number, requesting an SMS code and confirming it.
 */
package app.login;

public interface PhonePresenter {

    void bindPhone(String phone,String code,String extra); //绑定手机号
    void getForgetCode(String phone,String scene); //获取手机短信验证码 + scene
    void confirmCode(String phone,String code);  //输入获取到的手机短信验证码
}
