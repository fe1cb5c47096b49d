/*
 * Produces lower-case hex strings, all through one private hex step. It covers the MD5 of text or
 * a file, the SHA-1 of a random UUID, and 16 random hex digits.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

public class HashUtil {

    public static String md5(String text) {
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        return hex(digest("MD5", text.getBytes()));
    }

    /**
     * A random request id.
     */
    public static String sha1() {
        return hex(digest("SHA-1", UUID.randomUUID().toString().getBytes()));
    }

    public static String getFileMD5(File file) {
        // The file is read in 8192-byte chunks. Any read failure gives "" rather than an
        // exception.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                md.update(buffer, 0, n);
            }
            return hex(md.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * 16 random hex digits, the nonce of signed requests.
     */
    public static String createRandom() {
        byte[] bytes = new byte[8];
        new SecureRandom().nextBytes(bytes);
        return hex(bytes);
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            // MD5 and SHA-1 are required on every Java platform, so this failure is rethrown
            // unchecked rather than declared.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x pads to two digits and prints a negative byte unsigned: 10 gives "0a" and -1
            // gives "ff". So MD5 yields 32 characters and SHA-1 yields 40.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
