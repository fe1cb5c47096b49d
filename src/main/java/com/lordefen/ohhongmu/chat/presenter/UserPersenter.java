/*
 * Contract for finding users by QR code or account, applying to add a friend and toggling a star
 * mark.
 */
package com.lordefen.ohhongmu.chat.presenter;

public interface UserPersenter {

    void getUserInfoByQRCode(String qrCode);

    void getUserInfo(String type, String account);

    void addFriend(String targetId, String message);

    void editFavorite(String account);
}
