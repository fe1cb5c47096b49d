// Stand-in for the Tencent IM SDK, which is served only with Android native libraries: a client of
// the stand-in server's IM service (stubs/server).
package com.tencent.imsdk;

/** The names are the element "type" values of the IM protocol. */
public enum TIMElemType {
    Text, Image, Sound, Video, Location, File, Custom, GroupTips, GroupSystem
}
