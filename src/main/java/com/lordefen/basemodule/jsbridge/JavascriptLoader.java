package com.lordefen.basemodule.jsbridge;

import com.tencent.smtt.sdk.WebView;

import app.util.CommonUtils;

/**
 * Runs a script from the assets in the page shown by a WebView.
 */
public class JavascriptLoader {

    /**
     * The script goes in as a javascript: URL, which the WebView reads as one line with
     * %-escapes: so lines that are only // comments are dropped, the lines are joined and '%' is
     * escaped (the script ends its statements with ';' and has no comment after code).
     */
    public static void webViewLoadLocalJs(WebView view, String path) {
        StringBuilder js = new StringBuilder();
        for (String line : CommonUtils.instance.getFromAssets(path).split("\n")) {
            if (!line.trim().startsWith("//")) {
                js.append(line).append(' ');
            }
        }
        view.loadUrl("javascript:" + js.toString().replace("%", "%25"));
    }
}
