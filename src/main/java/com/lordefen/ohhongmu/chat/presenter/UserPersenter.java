package com.lordefen.ohhongmu.chat.presenter;

public interface UserPersenter {

    /**
     * The parameter carries the scanned QR code; UserImpl sends it as qr_code.
     */
    void getUserInfoByQRCode(String mPhoneNumber);

    void getUserInfo(String type, String code);

    void addFriend(String targetId, String account);

    void editFavorite(String account);
}
