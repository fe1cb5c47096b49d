/*
 * Declares the Retrofit service for group, friend and user calls. Each method becomes a POST to
 * its relative path, resolved against the base URL, with @Field values form-encoded in the body,
 * @Path values put into the path and @Query values appended to the URL. ResponseBody results come
 * back raw, while HttpResult and IMHttpResult are parsed by the Gson converter that ApiClient
 * installs. ApiClient.buildIMApi creates it on the IM host with header credentials, and
 * buildWithIMRelatedAPI creates it on the gateway with query parameters. createGroup and addFriend
 * are overloaded, so the argument count picks the endpoint, and removeGroupMember sends its
 * target_id argument as the form field account.
 */
package app.api;

import app.util.HttpResult;
import app.util.IMHttpResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import okhttp3.ResponseBody;

public interface IMApi {

    /**
     * 获取成员信息
     */
    @POST("Api/getMemberInfo")
    Observable<ResponseBody> getMemberInfo();

    /**
     * 获取用户群列表
     */
    @POST("Api/getGroupsList")
    Observable<HttpResult> getGroupList();


    /**
     * 获取更多群列表
     */
    @POST("group/lists")
    Observable<HttpResult> getOpenGroup(@Query("is_recommend") String isRecommend, @Query("page") String page);

    /**
     * 获取用户签名
     */
    @POST("Api/getSign")
    Observable<ResponseBody> getUserSig();

    /**
     * 创建群组
     *
     * @param group_type
     * @param group_name
     */
    @FormUrlEncoded
    @POST("Api/createGroup")
    Observable<ResponseBody> createGroup(@Field("group_type") String group_type,
                                   @Field("group_name") String group_name
    );


    /**
     * 加群
     *
     * @param group_account
     */
    @FormUrlEncoded
    @POST("Api/addGroupMember")
    Observable<ResponseBody> addGroupMember(@Field("group_account") String group_account);

    /**
     * The group id fills the path and inviteContest goes as form field text: applyGroup("42",
     * "hi") posts text=hi to group/42/join.
     */
    @FormUrlEncoded
    @POST("group/{groupId}/join")
    Observable<HttpResult> applyGroup(@Path("groupId") String groupId, @Field("text") String inviteContest);

    /**
     * 解散群
     *
     * @param group_account
     */
    @FormUrlEncoded
    @POST("Api/destroyGroup")
    Observable<ResponseBody> destroyGroup(@Field("group_account") String group_account);

    /**
     * Takes only the id in the path and sends no form fields; destroyGroup above reaches a
     * different path, Api/destroyGroup, with group_account.
     */
    @POST("group/{groupId}/delete")
    Observable<HttpResult> dissolutionGroup(@Path("groupId") String groupId);

    @POST("group/{groupId}/quit")
    Observable<HttpResult> quitGroup(@Path("groupId") String groupId);


    /**
     * 加好友
     *
     * @param target_id
     */
    @FormUrlEncoded
    @POST("Api/createFriend")
    Observable<ResponseBody> addFriend(@Field("target_id") String target_id);

    /**
     * This overload posts text to user/{userId}/friend; the one-argument addFriend posts target_id
     * to Api/createFriend.
     */
    @FormUrlEncoded
    @POST("user/{userId}/friend")
    Observable<HttpResult> addFriend(@Path("userId") String target_id, @Field("text") String inviteContest);


    /**
     * 移除群成员
     *
     * @param group_account
     * @param target_id
     */
    @FormUrlEncoded
    @POST("Api/deleteGroupMember")
    Observable<ResponseBody> removeGroupMember(@Field("group_account") String group_account, @Field("account") String target_id);

    /**
     * 获取好友列表
     */
    @POST("Api/getFriendsList")
    Observable<IMHttpResult> getFriendList();


    /**
     * 删除群成员
     *
     * @param groupId
     */
    @FormUrlEncoded
    @POST("group/{groupId}/deleteUsers")
    Observable<HttpResult> deleteUserFromGroup(@Path("groupId") String groupId, @Field("members") String members);

    @FormUrlEncoded
    @POST("group/search")
    Observable<HttpResult> searchGroup(@Field("keyword") String keyword);

    /**
     * Declares no arguments, so the request carries only what the client's interceptor adds.
     */
    @POST("user/friend/request/process")
    Observable<HttpResult> handleInviteMessage();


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
    @FormUrlEncoded
    @POST("group/create")
    Observable<HttpResult> createGroup(
            @Field("name") String name,
            @Field("desc") String desc,
            @Field("serverId") String serverId,
            @Field("publicInt") String publicInt,
            @Field("invite") String invite,
            @Field("addFriend") String addFriend
    );

    /*拉人入群*/
    @FormUrlEncoded
    @POST("group/{groupId}/addUsers")
    Observable<HttpResult> inviteUserToGroup(@Path("groupId") String groupId, @Field("members") String target_id);

    /**
     * 删除好友
     *
     * @param userId
     */
    @POST("my/friend/delete/{userId}")
    Observable<HttpResult> deleteFriend(@Path("userId") String userId);

    /**
     * 获取我的群
     */
    @POST("my/groups")
    Observable<HttpResult> getAllGroups();

    /**
     * 群资料
     *
     * @param groupId
     */
    @POST("group/{id}")
    Observable<HttpResult> getGroupInfo(@Path("id") String groupId);

    @POST("group/{group_id}/update")
    Observable<HttpResult> updateGroupInfo(@Path("group_id") String groupId);

    @POST("group/{group_id}/qrcode")
    Observable<HttpResult> getGroupQR(@Path("group_id") String groupId);

    @POST("my/friends")
    Observable<HttpResult> getAllFriends();

    @POST("group/{group_id}/users")
    Observable<HttpResult> getGroupUsers(@Path("group_id") String groupId);

    /**
     * All six filters are strings sent as form fields; Retrofit leaves out any whose argument is
     * null.
     */
    @FormUrlEncoded
    @POST("user/search")
    Observable<HttpResult> searchUser(@Field("keyword") String keyword,
                                @Field("online") String online,
                                @Field("gender") String gender,
                                @Field("area") String area,
                                @Field("page") String page,
                                @Field("favorite") String favorite
    );

    @POST("user/detail")
    Observable<HttpResult> getUserInfo();

    /**
     * hxId fills the path segment: getUserInfoByHxId("abc") posts to user/hx/abc.
     */
    @POST("user/hx/{id}")
    Observable<HttpResult> getUserInfoByHxId(@Path("id") String hxId);
}
