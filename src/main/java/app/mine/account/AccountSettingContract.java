/*
 * Actions of the account settings screen: login info, password status, checking, setting and
 * resetting the password, and WeChat binding.
 */
package app.mine.account;

/**
 * 账户设置contract
 */

public interface AccountSettingContract {

    void accountInfo();

    void getUserInfoStatus();

    void confirmOldPsd(String password);

    void settingPsd(String password, String repeat_password);

    void resetPsd(String password, String repeat_password, String old_password);

    void bindWeChat(String code);

}
