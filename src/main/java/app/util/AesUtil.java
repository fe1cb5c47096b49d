package app.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The local file paths handed to web pages as "mbcore://resourceid/<cipher>" (served back by
 * BridgeWebViewClient): AES/CBC/NoPadding with the random IV ahead of the cipher text, as
 * app.storage.AesUtil encrypts, the zero padding dropped, in URL-safe Base64.
 */
public final class AesUtil {
    private static final String KEY = "mbcoreResourceId";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String encrypt(String path) {
        byte[] cipher = app.storage.AesUtil.encrypt(KEY, path.getBytes(UTF_8));
        return cipher == null ? "" : Base64.encodeToString(cipher, FLAGS);
    }

    /**
     * The path in a cipher made by encrypt; "" when it is not one.
     */
    public static String decrypt(String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            byte[] data = Base64.decode(cipherText, FLAGS);
            int ivLength = cipher.getBlockSize();
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF_8), "AES"),
                    new IvParameterSpec(data, 0, ivLength));
            byte[] plain = cipher.doFinal(data, ivLength, data.length - ivLength);
            int end = plain.length;
            while (end > 0 && plain[end - 1] == 0) {
                end--;
            }
            return new String(plain, 0, end, UTF_8);
        } catch (Exception e) {
            LogUtils.web("decrypt failed", cipherText);
            return "";
        }
    }
}
