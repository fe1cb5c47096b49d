// Stand-in for the Tencent IM SDK, which is served only with Android native libraries: a client of
// the stand-in server's IM service (stubs/server).
package com.tencent.imsdk;

import com.alibaba.fastjson.JSONObject;

/** A group event the server sends to the account it affects (quit, kicked, group deleted); received only. */
public class TIMGroupSystemElem extends TIMElem {

    private TIMGroupSystemElemType subtype;
    private String groupId;
    private String opReason;

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOpReason() {
        return opReason;
    }

    @Override
    void read(JSONObject o) {
        subtype = TIMGroupSystemElemType.of(o.getString("subtype"));
        groupId = o.getString("groupId");
        opReason = o.getString("opReason");
    }
}
