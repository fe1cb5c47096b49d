// Stand-in for the Tencent IM SDK, which is served only with Android native libraries: a client of
// the stand-in server's IM service (stubs/server).
package com.tencent.imsdk;

/** Held only: the stand-in pushes nothing. */
public class TIMOfflinePushSettings {

    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
