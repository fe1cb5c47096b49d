// Stand-in for the Tencent IM SDK, which is served only with Android native libraries: a client of
// the stand-in server's IM service (stubs/server).
package com.tencent.imsdk;

/** The names are the "tipsType" values of the IM protocol. */
public enum TIMGroupTipsType {
    Join, Kick, Quit, ModifyGroupInfo
}
