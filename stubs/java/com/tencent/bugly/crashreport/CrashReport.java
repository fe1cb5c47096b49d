// Stand-in for Tencent Bugly's CrashReport. Bugly uploads crash reports to its servers; this
// stand-in installs no handler and sends nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {
    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
