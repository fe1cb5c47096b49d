/*
 * Runs the audience side of a live auction room. A subscription created with the presenter filters
 * incoming chat messages to this room and sends them to the chat list, to live-end handling or to
 * bid processing. Outgoing actions go through LiveChatHelper or HttpRequestManager and report back
 * to the attached view through callbacks; these include joining the chat room, sending text and
 * enter messages, bidding, following, and enter/quit reports. The liveInfo, auctionInfo, anonymous
 * map and anonymousNames queue from LivePresenter are read and changed both by incoming messages
 * and by HTTP responses. Until liveInfo is set, calls tied to the room use an empty room number.
 * detachView ends the subscription.
 */
package presenter

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.net.request.HttpRequestManager
import app.user.AuctionResult
import app.user.ModelResponse
import app.user.UserListResponse
import app.util.ApiConfig
import app.util.safeParseObject
import com.alibaba.fastjson.JSONObject
import com.lordefen.basemodule.common.MBCApplication
import com.hyphenate.easeui.message.MBCMessage
import com.hyphenate.easeui.utils.UserFriendEventHelper
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem
import io.reactivex.disposables.Disposable
import livechat.LiveChatHelper
import livemodule.callback.JoinRoomCallback
import livemodule.callback.SendCallback
import logging.AppLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import view.LiveAudienceView
import java.io.IOException

class LiveAudiencePresenter : LivePresenter<LiveAudienceView>() {

    /**
     * The subscription starts when the presenter is constructed, not when a view attaches. Until
     * then the room number is null, so a message is dropped unless its recipient ID is also null.
     */
    var audienceDispose: Disposable = LiveChatHelper.getInstance().subscribeLiveAudienceMessage { mbcMessage ->
        //  检查是否属于本房间的消息, 若不属于, 则不处理
        val liveRoomNum = liveView?.getLiveRoomNum()
        if (mbcMessage.msgRecipientID != liveRoomNum) {
            return@subscribeLiveAudienceMessage
        }

        // Message types other than 42, 31 and 34 are ignored by this handler.
        when (mbcMessage.msgType) {

            42 -> onNewMessage(mbcMessage)


            //  直播结束
            31 -> liveView?.showLiveEnd()

            //  有人出价
            34 -> processBidMessage(mbcMessage)
        }
    }

    //
    //  聊天
    //

    // 加入聊天室
    fun joinLive() {
        // Without liveInfo the room id is the empty string; the view learns the outcome through
        // enterRoomSuccess or enterRoomFailed.
        LiveChatHelper.getInstance().joinAVChatRoom(liveInfo?.roomNum ?: "", object : JoinRoomCallback {

            override fun onSuccess() {

                AppLog.i("加入直播聊天群成功", "roomID : ${liveInfo?.roomNum}")

                liveView?.enterRoomSuccess()
            }

            override fun onFailed() {
                liveView?.enterRoomFailed()
            }

        })
    }

    fun sendTextMessage(msg : String) {

        if (msg.isEmpty()) {
            return
        }

        val message = TIMMessage()
        val textElem = TIMTextElem()
        textElem.text = msg

        // A nonzero result from addElement means the text element was not attached, so nothing is
        // sent.
        if (message.addElement(textElem) != 0) {
            return
        }

        LiveChatHelper.getInstance().sendMessage(message, liveInfo?.roomNum ?: "", object : SendCallback {
            override fun sendSuccess() {
                AppLog.i("消息发送成功", "内容为: $msg")

                // The sent text is rebuilt locally as a type 28 message marked self-sent and
                // passed through onNewMessage, the same display path used for received chat
                // messages.
                val chatMessage = MBCMessage()
                val helper = UserFriendEventHelper.getInstance()
                val selfInfo = helper.myInfo

                // If the user's own profile is missing, the sender ID and nick stay unset.
                if (selfInfo != null) {
                    chatMessage.msgSenderID = selfInfo.account
                    chatMessage.msgSenderNick = selfInfo.name
                }

                chatMessage.msgType = 28
                chatMessage.content = msg
                chatMessage.isSelfSent = true

                onNewMessage(chatMessage)
                liveView?.clearEditText()
                liveView?.resumeBtnStatus()
            }

            override fun sendFailed() {
                // The send button is restored on failure as well as on success.
                liveView?.resumeBtnStatus()
            }

        })

    }

    // 有人出价
    override fun processBidMessage(message: MBCMessage) {
        // If parsing gives no result or no data, the whole block is skipped, so price, animation
        // and chat list are left unchanged.
        val auctionResult = safeParseObject(message.customData, AuctionResult::class.java)
        auctionResult?.data?.apply {
            // Each handled bid message overwrites the stored price and adds one to auctionTimes.
            auctionInfo.price = price.toFloat()
            auctionInfo.auctionTimes ++

            liveView?.apply {
                // Bidders are shown by their anonymous name. A null account maps to the "" key, so
                // all such bidders share one name.
                getAnonymousName(account ?: "").apply {
                    // The price is formatted with two decimals in the default locale; for example,
                    // 12.5 becomes "12.50".
                    val format = String.format("%.2f", price?.toFloat())
                    liveView?.showBidAnimator(this, format)
                }
            }

            // A present deadline extends the countdown by its long value; without it the countdown
            // is untouched.
            deadLine?.apply {
                val millis = deadLine.toLong()

                AppLog.i("更新出价时间", millis.toString())

                liveView?.extendCountDown(millis)
            }

            onNewMessage(message)
            // The false flag marks a change caused by another bid message, unlike auctionBid's own
            // successful bid, which passes true.
            liveView?.notifyAuctionChange(auctionInfo.price, false)

        }
    }

    fun sendEnterLiveRoomMessage() {
        // If the element cannot be attached, createEnterMessage returns null and nothing is sent.
        // The welcome animation plays only after a successful send.
        createEnterMessage()?.apply {
            LiveChatHelper.getInstance().sendMessage(this, liveInfo?.roomNum ?: "", object : SendCallback {
                override fun sendSuccess() {
                    liveView?.showWelcomeAnimator()
                }

                override fun sendFailed() {

                }
            })
        }
    }

    private fun createEnterMessage(): TIMMessage? {
        val helper = UserFriendEventHelper.getInstance()
        val selfInfo = helper.myInfo

        val jsonObject = JSONObject()
        // The payload is JSON with userAction 1793 and an actionParam holding the user ID, avatar
        // and name, with null fields written as empty strings. It is sent as UTF-8 bytes.
        jsonObject["userAction"] = 1793
        jsonObject["actionParam"] = JSONObject().apply {
            put("userID", selfInfo.account ?: "")
            put("avatar", selfInfo.avatar ?: "")
            put("name", selfInfo.name ?: "")

        }


        val tCustomElem = TIMCustomElem()
        tCustomElem.data = jsonObject.toJSONString().toByteArray()

        val message = TIMMessage()
        if (message.addElement(tCustomElem) != 0) {
            return null
        }

        return message
    }

    //
    //  直播间的匿名信息
    //

    override fun initLiveInfo(data: String) {
        super.initLiveInfo(data)

        // The anonymous name queue is refilled right after the base class reads the live info.
        checkAnonymousStock()

        val helper = UserFriendEventHelper.getInstance()
        helper.myInfo.apply {
            // The user's own account is mapped to their real name, so getAnonymousName returns
            // that name for the local user's bids.
            anonymous.put(account, name)
        }
    }

    override fun processAuctionResultMessage(message: MBCMessage) {

        // Type 35 sets type 4 and shows the parsed result, which may be null. Type 36 sets type 5
        // without showing a result. Product info is refreshed for every type.
        when (message.msgType) {

            35 -> {
                auctionInfo.type = 4

                val auctionResult = safeParseObject(message.customData, AuctionResult::class.java)
                val data = auctionResult?.data

                liveView?.showAuctionResult(data)
            }

            36 -> {
                auctionInfo.type = 5
            }
        }

        liveView?.changeProductInfo()
    }

    override fun getAnonymousName(account: String): String {

        checkAnonymousStock()

        // A bidder who already has a name keeps it for as long as the map holds it.
        anonymous[account]?.let { return it }

        // The refill started above is asynchronous and cannot help this call, so an empty queue
        // falls back to a random name.
        val name = anonymousNames.poll() ?: getRandomAnonymous()
        anonymous[account] = name
        return name
    }

    override fun checkAnonymousStock() {
        // The refill starts at five or fewer names; for example, 5 triggers it and 6 does not.
        // Each call under the threshold sends another request, so repeated calls before responses
        // arrive fetch successive pages.
        if (anonymousNames.size <= 5) {
            getAudienceName()
        }
    }

    private fun getAudienceName() {
        val map = HashMap<String, Any>()

        anonymousPage += 1
        // The page sent is one more than the counter's old value, and the counter ends one higher.
        // For example, 3 requests page 4 and leaves the counter at 4.
        map["page"] = anonymousPage

        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.getAnonymousInfoUrl, 1, map, object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                // On failure the page counter is not rolled back, so the next request asks for the
                // following page.
                AppLog.e("获取匿名数据失败", e.message ?: "")
            }

            override fun onResponse(call: Call, response: Response) {

                // Names from the response are appended to the queue on the OkHttp callback thread,
                // in the order the result list gives them.
                val responseText = response.body()?.string()
                val model = ApiConfig.parseJSON(responseText, UserListResponse::class.java)
                if (model is UserListResponse) {
                    model.result.apply {
                        for (userFriend in this) {
                            anonymousNames.offer(userFriend.name)
                        }
                    }
                }

                AppLog.i("获取匿名数据成功", responseText)
            }

        })

    }

    //
    //  上报用户的状态
    //

    //  上报进播
    fun reportEnterLive(liveId: String) {
        // An empty live ID sends no request. Both report calls only log the outcome.
        if (liveId.isEmpty()) {
            return
        }

        val map = HashMap<String, Any>()
        map["live_id"] = liveId

        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.reportEnterLive(), 1, map, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                AppLog.e("上报进播失败", e.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                val responseText = response.body()?.string()
                AppLog.i("上报进播成功", responseText ?: "")
            }

        })
    }

    //  上报退出直播
    fun reportQuitLive(liveId: String) {
        if (liveId.isEmpty()) {
            return
        }

        val map = HashMap<String, Any>()
        map["live_id"] = liveId

        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.reportQuitLive(), 1, map, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                AppLog.e("上报退出直播失败", e.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                val responseText = response.body()?.string()
                AppLog.i("上报退出直播成功", responseText ?: "")
            }

        })

    }

    //
    //  关注主播
    //

    fun focusMaster() {
        val storeID = liveInfo?.store_id
        // Following needs a store ID; without one no request is made.
        if (storeID.isNullOrEmpty()) {
            return
        }

        val map = HashMap<String, Any>()
        map.put("type", "store")
        map.put("store_id", liveInfo?.store_id!!)

        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.favoriteUrl, 1, map, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // OkHttp callbacks do not run on the main thread, so toasts and view calls are
                // posted to the main looper.
                Handler(Looper.getMainLooper()).post {
                    val toast = Toast.makeText(MBCApplication.getContext(), "关注失败,请重试", Toast.LENGTH_LONG)
                    toast.show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val responseText = response.body()?.string()

                AppLog.i("关注结果", responseText ?: "")

                val modelResponse = ApiConfig.parseJSON(responseText, ModelResponse::class.java)
                // Any code other than "1" is shown as a failed follow.
                if (modelResponse.code != "1") {
                    Handler(Looper.getMainLooper()).post {
                        val toast = Toast.makeText(MBCApplication.getContext(), "关注失败,请重试", Toast.LENGTH_LONG)
                        toast.show()
                    }
                    return
                }

                Handler(Looper.getMainLooper()).post {
                    liveView?.focusSuccess()
                }

            }

        })
    }

    //
    //  出价
    //

    fun auctionBid(price: String) {
        val map = HashMap<String, Any>()
        map["product_id"] = auctionInfo.goodsId
        map["new_price"] = price

        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.auctionBid(), 1, map, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Handler(Looper.getMainLooper()).post {
                    liveView?.showBidFailed(ApiConfig.busyMessage)
                    AppLog.e("出价失败", e.toString())
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val responseText = response.body()?.string()

                AppLog.i("出价结果", responseText ?: "")

                val modelResponse = ApiConfig.parseJSON(responseText, ModelResponse::class.java)
                // A response counts as rejected only when code is "0" and result.msg is non-empty.
                // Any other response, including other codes, takes the success path below.
                if (modelResponse.code == "0" && !(modelResponse as? ModelResponse)?.result?.msg.isNullOrEmpty()) {

                    Handler(Looper.getMainLooper()).post {
                        val message = (modelResponse as ModelResponse).result.msg
                        liveView?.showBidFailed(message)
                    }

                    return
                }

                Handler(Looper.getMainLooper()).post {
                    // The local price only rises. For example, if a bid message already set 120
                    // and this bid was 110, the price stays 120 and the view is notified with 120
                    // and true.
                    if (price.toFloat() > auctionInfo.price) {
                        auctionInfo.price = price.toFloat()
                    }

                    liveView?.notifyAuctionChange(auctionInfo.price, true)

                    val toast = Toast.makeText(MBCApplication.getContext(), "出价成功", Toast.LENGTH_LONG)
                    toast.show()
                }
            }

        })

    }


    override fun detachView() {
        super.detachView()

        // The base detachView runs first, then the room-message subscription created at
        // construction is disposed.
        audienceDispose.dispose()
    }


}
