/*
 * Holds an icon string, a title and an optional Drawable for one app entry, with public fields and
 * accessor aliases.
 */
package settings;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public String iconStr;
    public CharSequence title;
    public Drawable drawable;

    /**
     * Leaves drawable null; use the three-argument constructor or setmUnDrawble when a Drawable is
     * available.
     */
    public AppInfo(String iconStr, CharSequence title) {
        this.iconStr = iconStr;
        this.title = title;
    }

    public AppInfo(String iconStr, CharSequence title, Drawable drawable) {
        this.iconStr = iconStr;
        this.title = title;
        this.drawable = drawable;
    }

    public String getIcon_str() {
        return iconStr;
    }

    public void setIcon_str(String iconStr) {
        this.iconStr = iconStr;
    }

    /**
     * The m-prefixed accessors read and write the same public fields, so direct field writes and
     * setter calls are interchangeable.
     */
    public CharSequence getmTitle() {
        return title;
    }

    public void setmTitle(CharSequence title) {
        this.title = title;
    }

    public Drawable getmUnDrawble() {
        return drawable;
    }

    public void setmUnDrawble(Drawable drawable) {
        this.drawable = drawable;
    }
}
