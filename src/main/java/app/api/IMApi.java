package app.api;

import app.util.HttpResult;
import app.util.IMHttpResult;

import ig.ab_2;

import lj.c_2;
import lj.e_2;
import lj.o_2;
import lj.s_2;

import okhttp3.ResponseBody;

/**
 * Two path styles share this interface. The Api/ paths mostly return a raw ResponseBody, while the
 * group/, user/ and my/ paths return HttpResult. buildIMApi resolves every path against the IM
 * host root, and buildWithIMRelatedAPI resolves them against the gateway base.
 */
public interface IMApi {

    /**
     * 获取成员信息
     */
    @o_2("Api/getMemberInfo")
    ab_2<ResponseBody> getMemberInfo();

    /**
     * 获取用户群列表
     */
    @o_2("Api/getGroupsList")
    ab_2<HttpResult> getGroupList();


    /**
     * 获取更多群列表
     */
    @o_2("group/lists?is_recommend={is_recommend}")
    ab_2<HttpResult> getOpenGroup(@s_2("is_recommend") String isRecommend);

    /**
     * 获取用户签名
     */
    @o_2("Api/getSign")
    ab_2<ResponseBody> getUserSig();

    /**
     * 创建群组
     *
     * @param group_type
     * @param group_name
     */
    @e_2
    @o_2("Api/createGroup")
    ab_2<ResponseBody> createGroup(@c_2("group_type") String group_type,
                                   @c_2("group_name") String group_name
    );


    /**
     * 加群
     *
     * @param group_account
     */
    @e_2
    @o_2("Api/addGroupMember")
    ab_2<ResponseBody> addGroupMember(@c_2("group_account") String group_account);

    /**
     * The groupId argument and the {groupId} placeholder share a name and must stay in step. The
     * text field matches addFriend(String, String).
     */
    @e_2
    @o_2("group/{groupId}/join")
    ab_2<HttpResult> applyGroup(@s_2("groupId") String groupId, @c_2("text") String inviteContest);

    /**
     * 解散群
     *
     * @param group_account
     */
    @e_2
    @o_2("Api/destroyGroup")
    ab_2<ResponseBody> destroyGroup(@c_2("group_account") String group_account);

    /**
     * Unlike destroyGroup, this takes the group id in the path, sends no fields and returns
     * HttpResult.
     */
    @o_2("group/{groupId}/delete")
    ab_2<HttpResult> dissolutionGroup(@s_2("groupId") String groupId);

    @o_2("group/{groupId}/quit")
    ab_2<HttpResult> quitGroup(@s_2("groupId") String groupId);


    /**
     * 加好友
     *
     * @param target_id
     */
    @e_2
    @o_2("Api/createFriend")
    ab_2<ResponseBody> addFriend(@c_2("target_id") String target_id);

    /**
     * Overloads addFriend(String). This form targets user/{userId}/friend and sends the invite
     * text, while the one-argument form targets Api/createFriend.
     */
    @e_2
    @o_2("user/{userId}/friend")
    ab_2<HttpResult> addFriend(@s_2("userId") String target_id, @c_2("text") String inviteContest);


    /**
     * 移除群成员
     *
     * @param group_account
     * @param target_id
     */
    @e_2
    @o_2("Api/deleteGroupMember")
    ab_2<ResponseBody> removeGroupMember(@c_2("group_account") String group_account, @c_2("account") String target_id);

    /**
     * 获取好友列表
     */
    @o_2("Api/getFriendsList")
    ab_2<IMHttpResult> getFriendList();


    /**
     * 删除群成员
     *
     * @param groupId
     */
    @e_2
    @o_2("group/{groupId}/deleteUsers")
    ab_2<HttpResult> deleteUserFromGroup(@s_2("groupId") String groupId, @c_2("members") String members);

    /**
     * The keyword is sent as a field, whereas getOpenGroup puts is_recommend into the query
     * string.
     */
    @e_2
    @o_2("group/search")
    ab_2<HttpResult> searchGroup(@c_2("keyword") String keyword);

    /**
     * Takes no arguments, so this call does not say which request is processed.
     */
    @o_2("user/friend/request/process")
    ab_2<HttpResult> handleInviteMessage();


    /**
     * 创建群组
     *
     * @param name      群名称
     * @param desc      群简介
     * @param serverId  服务器ID
     * @param publicInt 是否公开
     * @param invite    邀请群成员
     * @param addFriend 加好友
     */
    @e_2
    @o_2("group/create")
    ab_2<HttpResult> createGroup(
            @c_2("name") String name,
            @c_2("desc") String desc,
            @c_2("serverId") String serverId,
            @c_2("publicInt") String publicInt,
            @c_2("invite") String invite,
            @c_2("addFriend") String addFriend
    );

    /*拉人入群*/
    @e_2
    @o_2("group/{groupId}/addUsers")
    ab_2<HttpResult> inviteUserToGroup(@s_2("groupId") String groupId, @c_2("members") String target_id);

    /**
     * 删除好友
     *
     * @param userId
     */
    @o_2("my/friend/delete/{userId}")
    ab_2<HttpResult> deleteFriend(@s_2("userId") String userId);

    /**
     * 获取我的群
     */
    @o_2("my/groups")
    ab_2<HttpResult> getAllGroups();

    /**
     * 群资料
     *
     * @param groupId
     */
    @o_2("group/{id}")
    ab_2<HttpResult> getGroupInfo(@s_2("id") String groupId);

    /**
     * Only the group id is sent; no argument carries new values.
     */
    @o_2("group/{group_id}/update")
    ab_2<HttpResult> updateGroupInfo(@s_2("group_id") String groupId);

    @o_2("group/{group_id}/qrcode")
    ab_2<HttpResult> getGroupQR(@s_2("group_id") String groupId);

    @o_2("my/friends")
    ab_2<HttpResult> getAllFriends();

    @o_2("group/{group_id}/users")
    ab_2<HttpResult> getGroupUsers(@s_2("group_id") String groupId);

    /**
     * All six filters are strings, page included, so callers convert the page number themselves.
     */
    @e_2
    @o_2("user/search")
    ab_2<HttpResult> searchUser(@c_2("keyword") String keyword,
                                @c_2("online") String online,
                                @c_2("gender") String gender,
                                @c_2("area") String area,
                                @c_2("page") String page,
                                @c_2("favorite") String favorite
    );

    /**
     * Takes no arguments, so the user is picked only by what the client adds.
     */
    @e_2
    @o_2("user/detail")
    ab_2<HttpResult> getUserInfo();

    /**
     * Looks a user up by hx id, not by the app's own user id.
     */
    @o_2("user/hx/{id}")
    ab_2<HttpResult> getUserInfoByHxId(@s_2("id") String hxId);
}
