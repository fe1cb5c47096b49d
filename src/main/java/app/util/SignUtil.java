package app.util;

/**
 * Signs the access-token request: MD5 of appid, nonce and the millisecond timestamp.
 */
public class SignUtil {
    private static final String APP_ID = "YOUR_APP_ID";

    public static String generateSign(String timestamp, String nonce) {
        return HashUtil.md5("appid=" + APP_ID + "&nonce_str=" + nonce + "&timestamp=" + timestamp);
    }
}
