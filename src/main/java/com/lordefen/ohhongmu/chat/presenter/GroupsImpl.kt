/*
 * Sends group-chat requests to the server and passes each outcome to a view callback, updating the
 * local GroupEventHelper cache after some successful changes. Each instance is built for one view,
 * either the list view or the detail view, and the other field stays null. Callbacks meant for the
 * missing view are skipped by the safe calls. Only recommendGroups runs through an Rx pipeline
 * switched to the main thread. The other requests go through HttpRequestManager with OkHttp
 * callbacks that are not moved to the main thread here. In every check, response code "1" means
 * success.
 */
package com.lordefen.ohhongmu.chat.presenter

import com.alibaba.fastjson.JSON
import com.lordefen.ohhongmu.chat.view.iview.IGroupDetailView
import com.lordefen.ohhongmu.chat.view.iview.IGroupsView
import com.lordefen.ohhongmu.utils.LogIM
import com.hyphenate.easeui.utils.GroupEventHelper
import com.hyphenate.easeui.utils.UserFriendEventHelper

import app.user.BaseResponse
import app.user.GroupInfoResponse
import app.user.ModelResponse
import app.user.SearchUserResultResponse

import app.api.ApiClient
import app.net.request.HttpRequestManager
import app.rx.RxTransformers

import app.util.ApiConfig
import app.util.IMHttpResult
import app.util.LogUtils

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * @Description:群聊实现类，负责群聊相关请求的实现
 *
 */
class GroupsImpl : GroupsPresenter {

    /**
     * Set only by the list-view constructor. In an instance built for the detail view it stays
     * null, so recommendGroups results there reach no one.
     */
    private var iGroupsView: IGroupsView? = null

    /**
     * Set only by the detail-view constructor. It receives the results of every network method
     * except recommendGroups and editNickName.
     */
    private var detailView: IGroupDetailView? = null

    /**
     * There are two constructors and no shared one, so an instance serves either a list screen or
     * a detail screen, never both.
     */
    constructor(iGroupsView: IGroupsView){
        this.iGroupsView = iGroupsView
    }

    constructor(detailView: IGroupDetailView) {
        this.detailView = detailView
    }

    /**
     * The recommend flag is sent as its decimal string and page is sent unchanged. The transformer
     * delivers both the success lambda and the error lambda on the main thread.
     */
    override fun recommendGroups(recommend: Int, page: String) {
        ApiClient.getInstance().buildIMApi().getOpenGroup(recommend.toString(), page)
                .compose(RxTransformers.toMainThread())
                .subscribe({ httpResult ->
                    // A page with more after it is handed back so the view can ask for the next.
                    if (httpResult.code == "1") {
                        iGroupsView?.recommendGroups("1", if (httpResult.result.isHasMore) page else null, httpResult.result.groups)
                    } else {
                        // On a non-"1" code the second argument carries the server message instead
                        // of a page, and the list is null. For example, code "0" gives ("0", msg,
                        // null).
                        iGroupsView?.recommendGroups(httpResult.code, httpResult.result.msg, null)
                    }
                }, { e ->
                    LogIM.e("请求推荐群组失败", e.toString())
                    // A network or parsing error reaches the view as code "error" with the
                    // exception text.
                    iGroupsView?.recommendGroups("error", e.toString(), null)
                })
    }

    override fun isShowNotice(groupId: String) {

    }

    /**
     * Answers from the GroupEventHelper cache when the group is there. Otherwise it fetches
     * groupInfoUrl. Both paths report through the same three-argument getGroupMembers callback.
     */
    override fun getGroupMembers(groupId: String) {
        LogIM.d("请求群组详细信息，id为 ", groupId)
        val group = GroupEventHelper.getInstance().getGroup(groupId)
        if (group != null) {
            // On a cache hit no request is sent, so the view gets whatever group object the cache
            // currently holds.
            detailView?.getGroupMembers("1",group,"")
        } else {
            val params = HashMap<String, Any>()
            params["id"] = groupId
            HttpRequestManager.getInstance().generatePostRequest(ApiConfig.groupInfoUrl, 1, params, object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    LogIM.e("请求群组详细信息失败", e.toString())
                    // The view gets ApiConfig.busyMessage, not the exception text, so the cause
                    // appears only in the log.
                    detailView?.getGroupMembers("error",null, ApiConfig.busyMessage)
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    val responseBody: ResponseBody = response.body()!!
                    // parseJSON is asked for a GroupInfoResponse. The else branch treats any other
                    // result as a ModelResponse whose result.msg holds the server's message.
                    val baseResult : BaseResponse? = ApiConfig.parseJSON(responseBody.string(),GroupInfoResponse::class.java)
                    if (baseResult is GroupInfoResponse){
                        val groupInfoResponse : GroupInfoResponse = baseResult
                        val list = groupInfoResponse.result.memberList
                        // Code "1" passes the group data. Any other code passes null with the
                        // server's message, so the view must check the code before using the
                        // second argument.
                        if ("1" == groupInfoResponse.code){
                            detailView?.getGroupMembers("1", groupInfoResponse.result,"")
                        } else {
                            // If result or its msg is null, an empty string is passed instead.
                            detailView?.getGroupMembers(groupInfoResponse.code, null, groupInfoResponse.result?.msg ?: "")
                        }
                    }else{
                        detailView?.getGroupMembers(baseResult!!.code ,null, (baseResult as ModelResponse).result.msg)
                    }
                }
            })
        }

    }

    /**
     * Unlike getGroupMembers, this always goes to the network and never reads the cache. On
     * failure the IOException object itself is passed as the second argument. The view's second
     * parameter must therefore accept group data, a string or an exception.
     */
    override fun getGroupDetail(groupId: String) {
        val map = HashMap<String, Any>()
        map["id"] = groupId
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.groupInfoUrl,
                1, map, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                detailView?.getGroupDetail("error",e)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val responseBody: ResponseBody = response.body()!!
                val baseResult : BaseResponse? = ApiConfig.parseJSON(responseBody.string(),GroupInfoResponse::class.java)
                if (baseResult is GroupInfoResponse){
                    val groupInfoResponse : GroupInfoResponse = baseResult
                    if ("1" == groupInfoResponse.code) {
                        if (groupInfoResponse.code == "1") {
                            detailView?.getGroupDetail("1",groupInfoResponse.result)
                        } else {
                            detailView?.getGroupDetail(groupInfoResponse.code,"")
                        }
                    } else {
                        // A non-"1" code passes an empty string, not the server's message.
                        detailView?.getGroupDetail(groupInfoResponse.code,"")
                    }
                }else{
                    // When the body did not parse as a GroupInfoResponse, the view gets that
                    // result's code and its ModelResponse message.
                    detailView?.getGroupDetail(baseResult!!.code,(baseResult as ModelResponse).result.msg)
                }
            }
        })
    }

    /**
     * Looks up a group from a scanned QR code by posting type "group" to qrCodeScanUrl. It reports
     * through the same getGroupDetail callback as getGroupDetail, so the view gets identical
     * arguments whichever method started the request.
     */
    override fun getGroupDetailByQrCode(qrCode: String) {
        val map = HashMap<String, Any>()
        map["type"] = "group"
        map["qr_code"] = qrCode
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.qrCodeScanUrl, 1, map, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogIM.e("获取群组信息失败", e.toString())
                detailView?.getGroupDetail("error",e)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val responseBody: ResponseBody = response.body()!!
                val baseResult : BaseResponse? = ApiConfig.parseJSON(responseBody.string(),GroupInfoResponse::class.java)
                // A GroupInfoResponse or a ModelResponse produces a callback here. Any other parse
                // result is dropped without notifying the view.
                if (baseResult is GroupInfoResponse){
                    val groupInfoResponse : GroupInfoResponse = baseResult
                    if (groupInfoResponse.code == "1") {
                        detailView?.getGroupDetail("1",groupInfoResponse.result)
                    }else{
                        // A non-"1" code passes a fixed message string rather than anything from
                        // the server body.
                        detailView?.getGroupDetail(groupInfoResponse.code,"群组不存在")
                    }
                } else if (baseResult is ModelResponse) {
                    detailView?.getGroupDetail(baseResult.code, baseResult.result.msg)
                }
            }
        })
    }


    /**
     * The member ids go to the server as one JSON array string under "member". For example, the
     * ids a and b are sent as the text ["a","b"].
     */
    override fun addOthersGroup(groupId: String, newMembers: Array<String>) {
        LogIM.d("添加的成员id", JSON.toJSONString(newMembers))
        val map = HashMap<String, Any>()
        map["target_group"] = groupId

        val value = JSON.toJSONString(newMembers)
        map["member"] = value

        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.memberInviteUrl,
                1, map, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogIM.e("拉人入群失败", e.toString())
                detailView?.addResult("error",ApiConfig.busyMessage)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val responseBody: ResponseBody = response.body()!!
                val baseResult : BaseResponse? = ApiConfig.parseJSON(responseBody.string(),ModelResponse::class.java)
                val modelResponse  = baseResult as ModelResponse
                // Only after the server reports code "1" is each invited id looked up in
                // UserFriendEventHelper and added to the cached group. This keeps the cache in
                // step with what the server accepted.
                if ("1" == modelResponse.code) {
                    for (id in newMembers){
                        GroupEventHelper.getInstance().addMember(groupId,UserFriendEventHelper.getInstance().getUserByID(id))
                    }
                }
                // The view gets the code and message on both success and rejection, after any
                // cache update has finished.
                detailView?.addResult(modelResponse.code,modelResponse.result.msg)
            }
        })
    }

    /**
     * Sends a join application carrying the user's text to applyUrl. No cache entry changes, on
     * either success or failure.
     */
    override fun addGroup(groupId: String, text: String) {
        LogIM.d("申请加入群组，群组ID为：", groupId)
        val map = HashMap<String, Any>()
        map["target_id"] = groupId
        map["message"] = text
        map["type"] = "group"
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.applyUrl,
                1, map, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogIM.e("发送群组申请失败", e.toString())
                // Failure is reported as code "0" with the busy message. A network failure
                // therefore looks the same to the view as a server reply coded "0".
                detailView?.addGroupResult("0",ApiConfig.busyMessage)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val responseBody: ResponseBody = response.body()!!
                val baseResult : BaseResponse? = ApiConfig.parseJSON(responseBody.string(),ModelResponse::class.java)
                val modelResponse  = baseResult as ModelResponse
                detailView?.addGroupResult(modelResponse.code,modelResponse.result.msg)
            }
        })
    }

    /**
     * desc, serverId and members may be null. The map is typed Any? so those nulls can be stored
     * under their keys.
     */
    override fun createNewGroup(name: String, desc: String?, serverId: String?, publicInt: String, invite: String, addFriend: String, members: String?) {
        val map = HashMap<String, Any?>()
        map["group_name"] = name
        // serverId is sent as group_avatar. upLoadAvatarWithServiceID reports a serverId through
        // getServerId.
        map["group_avatar"] = serverId
        map["group_intro"] = desc
        map["allow_join"] = publicInt
        map["allow_friends"] = addFriend
        map["allow_invite"] = invite
        map["member"] = members
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.groupCreateUrl,
                1, map, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogIM.e("请求创建群组失败", e.toString())
                detailView?.addResult("0",ApiConfig.busyMessage)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val responseBody: ResponseBody = response.body()!!
                // This reply is read with getIMHttpResult instead of parseJSON. On an error the
                // message comes from the top-level msg, not from result.
                val imHttpResult : IMHttpResult = ApiConfig.getIMHttpResult(responseBody.string())!!
                if (imHttpResult.code == "1"){
                    // Success reports the new group_account through addResult, the same callback
                    // that addOthersGroup uses. The view tells the two apart only by which request
                    // it started.
                    detailView?.addResult("1",imHttpResult.result.group_account)
                }else{
                    detailView?.addResult(imHttpResult.code,imHttpResult.msg)
                }
            }
        })
    }

    /**
     * Sends nickName as the remark for this group. Neither the failure path nor the response path
     * calls the view.
     */
    override fun editNickName(groupId: String, nickName: String) {
        val map = HashMap<String, Any>()
        map["target"] = groupId
        map["remark"] = nickName
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.nicknameEditUrl,
                1, map, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogIM.e("修改群昵称失败", e.toString())
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val responseBody: ResponseBody = response.body()!!
                val baseResult : BaseResponse? = ApiConfig.parseJSON(responseBody.string(),ModelResponse::class.java)
                val modelResponse : ModelResponse = baseResult as ModelResponse
                if (modelResponse.code == "1") {

                }
            }
        })
    }

    /**
     * Uses the same JSON array encoding as addOthersGroup, but the group id goes under "target"
     * instead of "target_group".
     */
    override fun deleteMemberFormGroup(groupId: String, deleteMembers: Array<String>) {
        val map = HashMap<String, Any>()
        map["target"] = groupId
        val members = JSON.toJSONString(deleteMembers)
        map["member"] = members
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.memberDelUrl,
                1, map, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogIM.e("踢人出群失败", e.toString())
                detailView?.deleteMember("error",e.toString())
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val responseBody: ResponseBody = response.body()!!


                val baseResult : BaseResponse? = ApiConfig.parseJSON(responseBody.string(),ModelResponse::class.java)
                val modelResponse : ModelResponse = baseResult as ModelResponse

                if ("1" == modelResponse.code) {
                    // The removed ids leave the cached group only after the server reports code
                    // "1". On any other code the cache is unchanged.
                    GroupEventHelper.getInstance().deleteMembers(groupId,deleteMembers)
                }
                detailView?.deleteMember(modelResponse.code,modelResponse.result.msg)
            }
        })
    }

    /**
     * Disbanding does not touch the cache here. The view gets the server code and message, or "0"
     * with the busy message on a network failure.
     */
    override fun dismissGroup(groupId: String) {
        val map = HashMap<String, Any>()
        map["target"] = groupId
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.groupDisbandUrl, 1, map,
                object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogIM.e("解散群组失败", e.toString())
                detailView?.dismissResult("0",ApiConfig.busyMessage)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val responseBody: ResponseBody = response.body()!!
                val baseResult : BaseResponse? = ApiConfig.parseJSON(responseBody.string(),ModelResponse::class.java)
                val modelResponse : ModelResponse = baseResult as ModelResponse

                detailView?.dismissResult(modelResponse.code,modelResponse.result.msg)
            }
        })
    }

    /**
     * A network failure reports code "error" with the exception text. Otherwise the server's code
     * and message go to exitResult, and the cache is not touched here.
     */
    override fun exitGroup(groupId: String) {
        val map = HashMap<String, Any>()
        map["target"] = groupId
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.signOutGroupUrl, 1,
                map, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogIM.e("退出群组失败", e.toString())
                detailView?.exitResult("error", e.toString())
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val responseBody: ResponseBody = response.body()!!
                val baseResult : BaseResponse? = ApiConfig.parseJSON(responseBody.string(), ModelResponse::class.java)
                val modelResponse : ModelResponse = baseResult as ModelResponse
                detailView?.exitResult(modelResponse.code,modelResponse.result.msg)
            }
        })
    }



    /**
     * The key is posted as "type". On success the same key and value are applied to the cached
     * group, so the cache changes the field the server just accepted.
     */
    override fun changeGroupsInfo(groupId: String, key: String, value: String) {
        val map = HashMap<String, Any>()
        map["target"] = groupId
        map["type"] = key
        map["value"] = value
        LogIM.d("请求修改群信息","target: $groupId type : $key value ： $value")
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.groupEditUrl,
                1, map, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A failure is only logged. The view gets no changeResult for this case.
                LogIM.e("修改群信息失败", e.toString())

            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val responseBody: ResponseBody = response.body()!!
                val baseResult : BaseResponse? = ApiConfig.parseJSON(responseBody.string(),ModelResponse::class.java)
                val modelResponse : ModelResponse = baseResult as ModelResponse
                if (modelResponse.code == "1") {
                    GroupEventHelper.getInstance().updateGroupInfo(groupId,key,value)
                }

                detailView?.changeResult(modelResponse.code,modelResponse.result.msg)
            }
        })
    }

    /**
     * The callback sends back the type and value that were requested, so the view can tell which
     * setting an answer is for. A network failure is reported as code "0" with the value
     * unchanged.
     */
    override fun editMemberSetting(groupID: String, type: String, value: Int) {
        val map = HashMap<String, Any>()
        map["target"] = groupID
        map["type"] = type
        map["value"] = value
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.groupMemberSettingUrl,
                1, map, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogIM.e("修改${type}失败", e.toString())
                detailView?.getMemberSettingResult(type,"0",value)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val responseBody: ResponseBody = response.body()!!
                val baseResult : BaseResponse? = ApiConfig.parseJSON(responseBody.string(),ModelResponse::class.java)
                val modelResponse : ModelResponse = baseResult as ModelResponse
                detailView?.getMemberSettingResult(type,modelResponse.code,value)
            }
        })
    }

    /**
     * Uploads one file as a multipart request with type "avatar" and a timestamp.
     */
    override fun upLoadAvatarWithServiceID(avatar: File) {
        val files = ArrayList<File>()
        files.add(avatar)
        val params = HashMap<String, Any>()
        val nowTime = System.currentTimeMillis()
        // The pattern yields a 19-character string using the device's default time zone and
        // locale.
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nowTime)
        params["type"] = "avatar"
        params["timestamp"] = time
        HttpRequestManager.getInstance().generateMultiRequest(ApiConfig.fileUploadUrl, 1, files, params, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.ajax("上传头像失败", e.toString())
                detailView?.getServerId("error",e.toString(),null)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val responseBody: ResponseBody = response.body()!!
                // The reply is parsed as a SearchUserResultResponse because its result carries
                // serverId and url.
                val baseResult : BaseResponse? = ApiConfig.parseJSON(responseBody.string(), SearchUserResultResponse::class.java)
                if (baseResult is SearchUserResultResponse){
                    // The view gets serverId in the second slot and the file url in the third.
                    detailView?.getServerId(baseResult.code,baseResult.result.serverId, baseResult.result.url)
                }else{
                    // Any other parse result is treated as a ModelResponse. Its message goes in
                    // the second slot and the url is null.
                    detailView?.getServerId(baseResult!!.code,(baseResult as ModelResponse).result.msg,null)
                }
            }
        })
    }
}
