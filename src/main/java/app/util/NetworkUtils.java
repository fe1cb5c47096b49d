package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks on the apps the app hands off to.
 */
public class NetworkUtils {

    /** Whether the app with the given package name is installed. */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
