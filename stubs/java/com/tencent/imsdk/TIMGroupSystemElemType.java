// Stand-in for the Tencent IM SDK, which is served only with Android native libraries: a client of
// the stand-in server's IM service (stubs/server).
package com.tencent.imsdk;

public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE("QUIT"),
    TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE("KICK_OFF"),
    TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE("DELETE");

    private final String subtype;

    TIMGroupSystemElemType(String subtype) {
        this.subtype = subtype;
    }

    /** The constant for a protocol "subtype" value, or null. */
    static TIMGroupSystemElemType of(String subtype) {
        for (TIMGroupSystemElemType t : values()) {
            if (t.subtype.equals(subtype)) {
                return t;
            }
        }
        return null;
    }
}
