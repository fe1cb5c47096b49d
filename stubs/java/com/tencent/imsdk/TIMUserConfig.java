// Stand-in for the Tencent IM SDK, which is served only with Android native libraries: a client of
// the stand-in server's IM service (stubs/server).
package com.tencent.imsdk;

public class TIMUserConfig {

    TIMConnListener connListener;
    TIMUserStatusListener statusListener;

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        this.connListener = listener;
        return this;
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        this.statusListener = listener;
        return this;
    }

    /** This client keeps messages in memory only, so there is no storage to turn off. */
    public TIMUserConfig disableStorage() {
        return this;
    }

    /** The IM protocol carries no read receipts, so there is nothing to turn on. */
    public TIMUserConfig enableReadReceipt(boolean enable) {
        return this;
    }
}
