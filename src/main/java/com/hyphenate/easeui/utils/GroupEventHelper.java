/*
 * Keeps groups and their members in local storage. It uses one store for the group list and a
 * separate member store for each group, keyed by the group account. Each method builds a fresh DAO
 * on the application context and holds no state besides the singleton. The server-backed addGroup
 * fetches group details and then stores either the whole group or only the newly added members,
 * depending on whether the current user is among those added. getGroup joins the two stores, and
 * dropTable relies on the group list to find every member store before dropping it.
 */
package com.hyphenate.easeui.utils;

import com.lordefen.basemodule.common.MBCApplication;
import com.hyphenate.easeui.bean.MBCConversation;
import com.hyphenate.easeui.model.ConversationDao;
import com.hyphenate.easeui.model.GroupListDao;
import com.hyphenate.easeui.modelimpl.ConversationDaoIMPL;
import com.hyphenate.easeui.modelimpl.GroupListDaoIMPL;
import com.hyphenate.easeui.modelimpl.GroupMemberDaoIMPL;
import com.hyphenate.easeui.service.AddGroupCallBack;

import app.user.BaseResponse;
import app.user.GroupInfo;
import app.user.GroupInfoResponse;
import app.user.ModelResponse;
import app.user.UserInfo;

import app.net.request.HttpRequestManager;

import app.util.ApiConfig;
import app.util.LogUtils;
import app.util.PreferenceHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 用户对群组列表的相关事件 增 删 改 查
 *
 */
public class GroupEventHelper {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static GroupEventHelper instance;

    private GroupEventHelper() {
    }

    /**
     * The method itself is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized GroupEventHelper getInstance() {
        if (instance == null) {
            synchronized (GroupEventHelper.class) {
                instance = new GroupEventHelper();
            }
        }
        return instance;
    }

    /**
     * 获取本地所有的群组
     * @return
     */
    public List<GroupInfo> getGroups() {
        // Reads from the group list store only; members are not attached here, unlike getGroup.
        GroupListDao listDao = new GroupListDaoIMPL(MBCApplication.getContext());
        return  listDao.getAllGroups();
    }

    /**
     * 向本地添加群组列表
     * @param groups
     */
    public void addGroups(List<GroupInfo> groups) {
        // A null list is ignored, and each entry goes through addGroup(GroupInfo), which skips
        // null entries and also stores that group's members.
        if (groups == null) {
            return;
        }

        for (GroupInfo group: groups) {
            addGroup(group);
        }
    }

    /**
     * 根据群ID从服务器获取群信息，之后向本地添加群或新加入的群成员
     * @param groupID
     * @param addList
     */
    public void addGroup(String groupID, List<String> addList,AddGroupCallBack callBack) {
        // Looks up the group by id on the server. The response then decides between storing the
        // whole group and storing only the accounts in addList as new members.
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", groupID);
        // The callback runs on OkHttp's worker thread, so addSuccess and addFailed are called off
        // the main thread. A network failure is logged and reported through addFailed.
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.groupInfoUrl, 1, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("请求群组详细信息失败", e.toString());
                callBack.addFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into a string once, because an OkHttp response body can be
                // consumed only a single time.
                String strResponse = response.body().string();
                BaseResponse baseResult = ApiConfig.parseJSON(strResponse, GroupInfoResponse.class);
                if(baseResult instanceof GroupInfoResponse){
                    // A code of "0" is reported as a failure, and any other code takes the success
                    // path.
                    if(baseResult.getCode().equals("0")){
                        callBack.addFailed();
                    }else{
                        //获取到群组信息
                        GroupInfoResponse result = (GroupInfoResponse) baseResult;
                        List<UserInfo> member = result.getResult().getMemberList();
                        //当前用户是否被加入群组
                        String myAccount = PreferenceHelper.getInstance().getCurrentUserAccount();
                        // If the current account was added, the user has joined, so the whole
                        // group is stored. For example, with addList ["u1","me"] and current
                        // account "me" the group is stored; with addList ["u1"] only member u1 is
                        // inserted.
                        if (addList.contains(myAccount)) {
                            //添加群组
                            if (getGroupInfo(groupID) == null) {
                                addGroup(result.getResult());
                            }
                        } else {
                            // Only server members whose account is in addList are inserted, into
                            // the member store of the group account returned by the server.
                            for (UserInfo user : member) {
                                //判断成员是否为新加入的用户
                                if (addList.contains(user.getAccount())) {
                                    addMember(result.getResult().getGroup_account(), user);
                                }
                            }
                        }
                        // Success is reported even when nothing new was stored, for example when
                        // the group already existed locally.
                        callBack.addSuccess();
                    }

                }else {
                    // Any other parsed type is reported as a failure and its message is logged.
                    callBack.addFailed();
                    ModelResponse result = (ModelResponse) baseResult;
                    LogUtils.db("更新群组信息失败",result.getResult().getMsg());
                }
            }
        });
    }

    /**
     * 添加单个群组
     * @param group
     */
    public void addGroup(GroupInfo group){
        // A null group is ignored.
        if (group == null) {
            return;
        }
        // The group row goes into the list store first, and its members go into a separate store
        // keyed by the group account. For that reason getGroupInfo returns the group without
        // members, and getGroup merges the two.
        GroupListDao listDao = new GroupListDaoIMPL(MBCApplication.getContext());
        //向本地群组列表添加群组
        listDao.insertGroup(group);
        //向本地添加群成员，之后 getGroup 方法可以取出群成员
        GroupMemberDaoIMPL memberDao = new GroupMemberDaoIMPL(group.getGroup_account(), MBCApplication.getContext());
        memberDao.insertGroupMembers(group.getMemberList());
    }

    /**
     * 向群中添加成员列表
     * @param groupId
     * @param list
     */
    public void addMembers(String groupId, List<UserInfo> list) {
        // A null list is ignored, and null users inside it are skipped by addMember.
        if (list == null) {
            return;
        }

        for (UserInfo user: list) {
            addMember(groupId, user);
        }
    }

    /**
     * 添加单个群成员
     * @param groupId
     * @param user
     */
    public void addMember(String groupId, UserInfo user) {
        if (user == null) {
            return;
        }
        // The member store is scoped to the given group id, so the same user can exist separately
        // in several groups.
        GroupMemberDaoIMPL memberDao = new GroupMemberDaoIMPL(groupId, MBCApplication.getContext());
        memberDao.insertGroupMember(user);
    }

    /**
     * 根据群id 从本地群列表中获取群信息(未包含 群成员)
     * @param groupID
     * @return
     */
    public GroupInfo getGroupInfo(String groupID) {
        // Reads only the group list row, so the member list is not filled from the member store.
        GroupListDao listDao = new GroupListDaoIMPL(MBCApplication.getContext());
        return listDao.getGroupInfo(groupID);
    }

    /**
     * 根据群id 获取群完整信息
     * @param groupID
     * @return
     */
    public GroupInfo getGroup(String groupID){
        // Returns null when the group is not stored locally. Otherwise the member list and
        // member_count are overwritten from the member store. For example, 3 stored members give
        // member_count 3, whatever count the group row held.
        GroupInfo group = getGroupInfo(groupID);
        if (group == null) {
            return null;
        }
        GroupMemberDaoIMPL memberDao = new GroupMemberDaoIMPL(groupID, MBCApplication.getContext());
        List<UserInfo> memberList = memberDao.getAllGroupMembers();
        group.setMemberList(memberList);
        group.setMember_count(memberList.size());
        return group;
    }

    /**
     * 查询用户在群组中的备注信息
     * @param groupID
     * @param userID
     * @return
     */
    public String getGroupMemberRemark(String groupID, String userID) {
        GroupMemberDaoIMPL memberDao = new GroupMemberDaoIMPL(groupID, MBCApplication.getContext());
        UserInfo user = memberDao.getGroupMemberByID(userID);
        // An absent member yields an empty string rather than null.
        return user != null ? user.getRemark(): "";
    }

    /**
     * 根据 群id 查询群成员列表
     * @param groupId
     * @return
     */
    public List<UserInfo> getGroupMemberByGroupID(String groupId) {
        GroupMemberDaoIMPL memberDao = new GroupMemberDaoIMPL(groupId, MBCApplication.getContext());
        return memberDao.getAllGroupMembers();
    }

    /**
     * 查询群 中指定成员
     * @param groupID
     * @param userAccount
     * @return
     */
    public UserInfo getGroupMember(String groupID, String userAccount) {
        LogUtils.db("查找群组成员", "groupID : " + groupID + " userAccount : " + userAccount);
        GroupMemberDaoIMPL memberDao = new GroupMemberDaoIMPL(groupID, MBCApplication.getContext());
        return memberDao.getGroupMemberByID(userAccount);
    }

    /**
     * 根据关键字从本地搜索群组
     * @param keyword
     * @return
     */
    public List<GroupInfo> searchGroup(String keyword) {
        GroupListDao listDao = new GroupListDaoIMPL(MBCApplication.getContext());
        return listDao.searchGroup(keyword);
    }

    /**
     * 删除群组
     * @param groupID
     */
    public void deleteGroup(String groupID) {
        GroupListDao listDao = new GroupListDaoIMPL(MBCApplication.getContext());
        // Only the group list row is removed; this method does not touch the rows in this group's
        // member store.
        listDao.deleteGroup(groupID);
    }

    /**
     * Removes the group like deleteGroup, but also marks the group's conversation invalid in
     * IMHelper.
     */
    public void exitGroup(String groupID) {
        GroupListDao listDao = new GroupListDaoIMPL(MBCApplication.getContext());
        //从群组列表中删除
        listDao.deleteGroup(groupID);
        //设置当前会话列表的失效效果
        IMHelper.getInstance().markConversationInvalid(groupID);
    }

    /**
     * 删除群成员
     * @param groupId
     * @param users
     */
    public void deleteMembers(String groupId, String[] users) {
        // The array must not be null, since the loop dereferences it; each account is deleted one
        // by one from the group's member store.
        for (String user: users) {
            deleteMember(groupId, user);
        }
    }

    /**
     * 删除群成员
     * @param groupId
     * @param userAccount
     */
    public void deleteMember(String groupId, String userAccount) {
        GroupMemberDaoIMPL memberDao = new GroupMemberDaoIMPL(groupId, MBCApplication.getContext());
        memberDao.deleteGroupMember(userAccount);
    }

    /**
     * 更新群组信息
     * @param groupID
     * @param key
     * @param value
     */
    public void updateGroupInfo(String groupID, String key, String value) {
        // Both DAOs are created on every call, although only the group_name case uses the
        // conversation DAO.
        GroupListDao listDao = new GroupListDaoIMPL(MBCApplication.getContext());
        ConversationDao conversationDao = new ConversationDaoIMPL(MBCApplication.getContext());

        // Maps incoming field names to local column names, for example "notice" is written as
        // "groupBulletin". A key that is not listed is used unchanged as the column name, and a
        // null key throws NullPointerException in the switch.
        switch (key) {
            // A rename is written to the group row, the stored conversation and the in-memory
            // conversation if one is loaded, so all three hold the new name.
            case "group_name":
                listDao.updateGroupInfo(groupID, "groupName", value);
                //更新当前会话列表
                conversationDao.updateConversationName(groupID, value);
                //会话列表
                MBCConversation conversation = IMHelper.getInstance().getMBCConversationByID(groupID);
                if (conversation != null) {
                    conversation.setConversationName(value);
                }
                break;
            case "group_intro":
                listDao.updateGroupInfo(groupID, "groupIntro", value);
                break;
            case "allow_join":
                listDao.updateGroupInfo(groupID, "allowJoin", value);
                break;
            case "allow_friends":
                listDao.updateGroupInfo(groupID, "allowFriends", value);
                break;
            case "allow_invite":
                listDao.updateGroupInfo(groupID, "allowInvite", value);
                break;
            case "notice":
                listDao.updateGroupInfo(groupID, "groupBulletin", value);
                break;
            default:
                listDao.updateGroupInfo(groupID, key, value);
                break;
        }
    }

    /**
     * 删除群组列表 以及群成员
     */
    public void dropTable() {
        // Drops the member store of every listed group, then the group list itself.
        LogUtils.db("删除群组列表以及群好友表 当前登录用户为 ", IMHelper.getInstance().getLoginUser());
        GroupListDao groupListDao = new GroupListDaoIMPL(MBCApplication.getContext());
        // The group list must be read before it is dropped, because it is the only source of the
        // group accounts that identify each member store.
        List<GroupInfo> list = groupListDao.getAllGroups();
        for (GroupInfo group: list) {
            GroupMemberDaoIMPL memberDao = new GroupMemberDaoIMPL(group.getGroup_account(), MBCApplication.getContext());
            memberDao.dropTable();
        }
        groupListDao.dropTable();
    }
}
