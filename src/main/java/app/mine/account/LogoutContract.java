/*
 * Declares the single logout action of the settings screen.
 */
package app.mine.account;

/**
 * 退出登录contract
 */

public interface LogoutContract {

    void logout();

}
