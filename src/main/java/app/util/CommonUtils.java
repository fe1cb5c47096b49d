/*
 * Reads text files bundled in the app's assets through one shared instance.
 */
package app.util;

import com.lordefen.basemodule.common.MBCApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommonUtils {
    /**
     * The class keeps no state, so this one shared instance serves every caller.
     */
    public static final CommonUtils instance = new CommonUtils();

    /**
     * The text of an asset file, "" when it can't be read.
     */
    public String getFromAssets(String fileName) {
        try (InputStream in = MBCApplication.getContext().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding once at the end keeps multi-byte UTF-8 characters intact, even when they
            // straddle two 4096-byte reads. A missing or unreadable file gives "" instead.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
