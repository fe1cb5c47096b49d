/*
 * Keeps the app-wide theme in one static field: init replaces it, and getLordefenTheme stores and
 * returns defaultTheme when none was set.
 */
package com.lordefen.basemodule.common;

public class ThemeHolder {
    private static LordefenTheme currentTheme ;

    public static void init(LordefenTheme lordefenTheme){
        currentTheme = lordefenTheme;
    }

    public static LordefenTheme getLordefenTheme(){
        if(currentTheme == null){
            currentTheme = LordefenTheme.defaultTheme;
        }
        return currentTheme;
    }

}
