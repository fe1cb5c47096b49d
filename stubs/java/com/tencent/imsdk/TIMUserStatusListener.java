// Stand-in for the Tencent IM SDK, which is served only with Android native libraries: a client of
// the stand-in server's IM service (stubs/server).
package com.tencent.imsdk;

/** Called on the main thread. */
public interface TIMUserStatusListener {
    /** The server ended this session (a newer login of the same account); the client is logged out. */
    void onForceOffline();

    /** The server refused the sig at login. */
    void onUserSigExpired();
}
