/*
 * An eagerly built singleton over one private SharedPreferences file named mbc_preferences. init
 * must run before any other method, because preferences stays null until then and each getter and
 * setter dereferences it. Typed getters return the caller's default when a key is absent. Setters
 * write with apply, so a later read in this process sees the value at once, but it reaches disk
 * afterwards. The token, account, avatar and login-status methods are fixed-key shortcuts over the
 * string and int methods.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store, one SharedPreferences file, bound by init in MBCApplication.onCreate.
 */
public class PreferenceHelper {
    private static final PreferenceHelper instance = new PreferenceHelper();
    private SharedPreferences preferences;

    public static void init(Context context) {
        // Calling init again rebinds the same instance to the file obtained through the new
        // context.
        instance.preferences = context.getSharedPreferences("mbc_preferences", Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance() {
        return instance;
    }

    public String getValueFromPreferences(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setValueToPreferences(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getValueFromInt(String key) {
        // An absent key reads as 0, which getLoginStatus's scale treats as logged out.
        return getValueFromInt(key, 0);
    }

    public int getValueFromInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setValueToInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getValueFromBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setValueToBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public long getValueFromLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void setValueToLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public Object getObject(String key) {
        // Reads through getAll, so the result is the stored value of whatever type it was saved
        // as, or null when the key is absent. The caller casts it.
        return preferences.getAll().get(key);
    }

    public void removeByKey(String key) {
        preferences.edit().remove(key).apply();
    }

    public String getAccessToken() {
        // The token, account and avatar getters read an absent value as an empty string, never as
        // null.
        return getValueFromPreferences("mbcore-access-token", "");
    }

    public void updateAccessToken(String token) {
        setValueToPreferences("mbcore-access-token", token);
    }

    public String getAuthToken() {
        return getValueFromPreferences("mbcore-auth-token", "");
    }

    public void updateAuthToken(String token) {
        setValueToPreferences("mbcore-auth-token", token);
    }

    public String getCurrentUserAccount() {
        return getValueFromPreferences("account", "");
    }

    public String getCurrentUserAvatar() {
        return getValueFromPreferences("avatar", "");
    }

    public void setCurrentUserAvatar(String avatar) {
        setValueToPreferences("avatar", avatar);
    }

    /**
     * 0 logged out, 1 logged in, 2 tourist.
     */
    public int getLoginStatus() {
        return getValueFromInt("is_logining");
    }
}
