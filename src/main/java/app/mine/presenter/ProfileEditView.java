/*
 * Declares profile actions: field, avatar and gender edits, account setting, and profile loading.
 */
package app.mine.presenter;

public interface ProfileEditView {
    void updateProfile(String key, String value);
    void setAccount(String value);
    void getUserProfile();
    void updateAvatar(String url);
    void updateGender(String gender);
}
