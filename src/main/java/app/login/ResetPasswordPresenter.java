/*
 * Sets or resets a password; each method takes it twice.
 */
package app.login;

public interface ResetPasswordPresenter {
    void setPassword(String pwd, String pwdRe);

    void resetPassword(String token, String pwd, String pwdRe);
}
