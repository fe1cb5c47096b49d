/*
 * Encrypts bytes with AES in CBC mode and pads the input with zeros to a whole number of blocks
 * itself, because the cipher is created without padding. It returns a fresh random IV followed by
 * the cipher text. Any failure, such as a key whose UTF-8 bytes are not a valid AES key length,
 * prints the stack trace and yields null.
 */
package app.storage;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @see 1、AES加密静态工具类
 */
public final class AesUtil {

    /**
     * @see AES加密
     * @param key 密钥
     * @param src 待加密的内容
     * @return 加密后的内容（随机IV在前）
     */
    public static byte[] encrypt(String key, byte[] src) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();
            int tmp = (src.length % blockSize);
            // Example: with 16-byte blocks, a 20-byte input has remainder 4, so it grows to 32
            // bytes and the 12 extra bytes stay zero. The output is then 16 + 32 = 48 bytes.
            byte[] data = new byte[(tmp == 0 ? src.length : src.length + (blockSize - tmp))];

            System.arraycopy(src, 0, data, 0, src.length);
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            // A fresh random IV for each call, sent ahead of the cipher text.
            byte[] ivBytes = new byte[blockSize];
            new SecureRandom().nextBytes(ivBytes);
            IvParameterSpec iv = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(data);
            byte[] result = new byte[blockSize + encrypted.length];
            System.arraycopy(ivBytes, 0, result, 0, blockSize);
            System.arraycopy(encrypted, 0, result, blockSize, encrypted.length);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
