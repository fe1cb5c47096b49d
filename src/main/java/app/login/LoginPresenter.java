/*
 * The login steps a screen can trigger. Each returns nothing, so results reach the screen another
 * way.
 */
package app.login;

public interface LoginPresenter {
    void getCode(String phone);

    void loginByCode(String phone, String code);

    void loginByPsd(String phone, String psd);

    void getUserSig();

    void loginChat();

    void loginByOther(String response, String wxcode);
}
