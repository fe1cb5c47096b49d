// Stand-in for the Tencent IM SDK, which is served only with Android native libraries: a client of
// the stand-in server's IM service (stubs/server).
package com.tencent.imsdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A group event the server sends to members (join, kick, quit, info change); received only. */
public class TIMGroupTipsElem extends TIMElem {

    private TIMGroupTipsType tipsType;
    private String groupId;
    private String groupName;
    private final List<String> userList = new ArrayList<>();

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<String> getUserList() {
        return userList;
    }

    @Override
    void read(JSONObject o) {
        try {
            tipsType = TIMGroupTipsType.valueOf(o.getString("tipsType"));
        } catch (IllegalArgumentException | NullPointerException e) {
            tipsType = null;
        }
        groupId = o.getString("groupId");
        groupName = o.getString("groupName");
        JSONArray users = o.getJSONArray("userList");
        for (int i = 0; users != null && i < users.size(); i++) {
            userList.add(users.getString(i));
        }
    }
}
