// Stand-in for the Tencent IM SDK, which is served only with Android native libraries: a client of
// the stand-in server's IM service (stubs/server).
package com.tencent.imsdk;

import com.alibaba.fastjson.JSONObject;

/** An element of a message, carried as one JSON object of the IM protocol. */
public abstract class TIMElem {

    public abstract TIMElemType getType();

    /** Before sending: uploads the element's local files, if any and not yet uploaded. */
    void upload() throws java.io.IOException {
    }

    /** The element as the protocol carries it; subclasses add their fields. */
    JSONObject toJson() {
        JSONObject o = new JSONObject(true);
        o.put("type", getType().name());
        return o;
    }

    /** Reads a received element's fields. */
    abstract void read(JSONObject o);

    /** The element that a received JSON object holds, or null for a type this client does not know. */
    static TIMElem fromJson(JSONObject o) {
        TIMElem elem;
        try {
            switch (TIMElemType.valueOf(o.getString("type"))) {
                case Text: elem = new TIMTextElem(); break;
                case Image: elem = new TIMImageElem(); break;
                case Sound: elem = new TIMSoundElem(); break;
                case Video: elem = new TIMVideoElem(); break;
                case Location: elem = new TIMLocationElem(); break;
                case File: elem = new TIMFileElem(); break;
                case Custom: elem = new TIMCustomElem(); break;
                case GroupTips: elem = new TIMGroupTipsElem(); break;
                case GroupSystem: elem = new TIMGroupSystemElem(); break;
                default: return null;
            }
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
        elem.read(o);
        return elem;
    }
}
