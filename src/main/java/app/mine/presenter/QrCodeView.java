/*
 * Declares requests for the user's own QR code data and for a group's.
 */
package app.mine.presenter;

public interface QrCodeView {
    void getProfileQrcode();
    void getGroupQrcode(String id);
}
