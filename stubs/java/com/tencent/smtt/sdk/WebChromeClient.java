// Stand-in for Tencent X5's WebChromeClient. The X5 (TBS) browser core is not served by Maven
// Central and downloads its engine at run time; the stand-in WebView (on android.webkit)
// forwards the platform chrome callbacks to these X5-typed methods. Defaults do nothing.
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
