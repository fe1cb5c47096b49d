// Stand-in for Tencent X5's WebResourceRequest. The X5 (TBS) browser core is not served by
// Maven Central and downloads its engine at run time; this is the request view that the
// android.webkit-based stand-in WebView hands to X5-typed callbacks.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
