/*
 * Drives the anchor side of a live auction room. On construction it subscribes to chat messages
 * and ignores those for other rooms. Bid, end-of-live and plain chat messages go to the view, and
 * bids update auctionInfo first. startPush creates the chat room and then reports the start of the
 * broadcast to the server. Bidders are shown under generated anonymous names kept in a per-room
 * cache, so a resumed live keeps the same names. detachView disposes the subscription opened at
 * construction.
 */
package presenter

import android.os.Handler
import android.os.Looper
import app.net.request.HttpRequestManager
import app.user.AuctionResult
import app.util.ApiConfig
import app.util.PreferenceHelper
import app.util.safeParseObject
import com.alibaba.fastjson.JSONObject
import com.hyphenate.easeui.message.MBCMessage
import io.reactivex.functions.Consumer
import java.io.IOException
import livechat.LiveChatHelper
import livemodule.callback.JoinRoomCallback
import livemodule.db.AnonymousCache
import logging.AppLog
import livemodule.view.LiveAnchorView
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class LiveAnchorPresenter : LivePresenter<LiveAnchorView>() {

    /**
     * Subscribed as soon as the presenter is built, so messages can arrive before a view is
     * attached. The liveView?. calls then do nothing.
     */
    var anchorDispose = LiveChatHelper.getInstance()
        .subscribeLiveAnchorMessage(Consumer<MBCMessage> {

            //直播间不对
            if (it.msgRecipientID != liveView?.liveRoomNum) {
                return@Consumer
            }
            when (it.msgType) {
                34 -> {
                    // Type 34 updates the price, bid count and countdown before the message is
                    // added to the chat.
                    processBidMessage(it)
                }
                37 -> {
                    liveView?.alertLiveEnd()
                }
                41 -> {
                    onNewMessage(it)
                }
            }
        })

    fun startPush() {
        LiveChatHelper.getInstance().createAVChatRoom(
            "AVChatRoom_${liveInfo?.roomNum ?: "" ?: "defaultRoomName"}",
            liveInfo?.roomNum ?: "",
            object : JoinRoomCallback {
                override fun onSuccess() {
                    // Only type 0 lives report their start to the server. Any other type is
                    // treated as started once the room exists.
                    if ((liveInfo?.type ?: 0) == 0) {
                        reportStartLive(liveInfo?.roomNum ?: "")
                    } else {
                        liveView?.reportLiveSuccess()
                    }
                }

                override fun onFailed() {
                    liveView?.openLiveFailed()
                }
            }
        )
    }


    override fun processAuctionResultMessage(message: MBCMessage) {
        val customData = message.customData
        when (message.msgType) {
            35 -> {
                auctionInfo.type = 4
                val result = safeParseObject(customData, AuctionResult::class.java)
                val goods = result?.data
                // Type 35 carries the winning bid. The winner's anonymous name is dropped from the
                // map unless the winner is the current user, so a later bid from that account gets
                // a fresh name.
                if (PreferenceHelper.getInstance().currentUserAccount != goods?.account) {
                    (anonymous as MutableMap<String?, String>).remove(goods?.account)
                }
                liveView?.showAuctionResult(goods)
            }
            36 -> {
                auctionInfo.type = 5
            }
        }
        // Runs for every message type passed in, including types other than 35 and 36.
        liveView?.changeProductInfo()
    }

    override fun processBidMessage(message: MBCMessage) {
        val customData = message.customData
        val auctionResult = safeParseObject(customData, AuctionResult::class.java)
        auctionResult?.let {
            // A bid without data leaves auctionInfo and the view untouched.
            if (auctionResult.data == null) return
            auctionInfo.price = auctionResult.data!!.price.toFloat()
            // Counts each accepted bid message, including repeated bids from the same account.
            auctionInfo.auctionTimes++
            liveView?.let {
                it.showBidAnimator(
                    getAnonymousName(auctionResult.data!!.account ?: ""),
                    String.format("%.2f", auctionResult.data!!.price.toFloat())
                )
            }
            // A null deadline leaves the current countdown running unchanged.
            val deadLine = auctionResult.data!!.deadLine
            if (deadLine != null) {
                AppLog.instance.i("更新出价时间", deadLine.toString())
                liveView?.extendCountDown(deadLine)
            }
            onNewMessage(message)
        }
    }

    override fun initLiveInfo(data: String) {
        super.initLiveInfo(data)
        // The cache is keyed by room number, so names are saved and restored per room.
        nameCache = AnonymousCache(liveInfo?.roomNum ?: "")
        if ((liveInfo?.isResume ?: 0) == 1) {
            val cache = nameCache?.anonymous
            if (cache != null && cache.size > 0) {
                anonymous = cache
                // Numbering resumes after the restored names, for example 7 saved names give the
                // next generated name number 8.
                bidNum = anonymous.size + 1
            } else {
                checkAnonymousStock()
            }
        } else {
            checkAnonymousStock()
        }
    }

    override fun getAnonymousName(account: String): String {
        // Refilled first so poll() below has a name to return.
        checkAnonymousStock()
        // Known accounts keep their name. New accounts take the next queued name, which is saved
        // both in memory and in the room cache.
        return anonymous[account] ?: anonymousNames.poll().apply {
            anonymous[account] = this
            nameCache?.saveAnonymous(account, this)
        }
    }

    override fun checkAnonymousStock() {
        // Adds ten names whenever five or fewer remain. With bidNum at 1 this queues numbers 1 to
        // 10 and leaves bidNum at 11.
        if (anonymousNames.size <= 5) {
            for (index in 0 until 10) {
                anonymousNames.offer("拍手${bidNum}")
                bidNum++
            }
        }
    }

    fun reportStartLive(liveId: String) {
        // With an empty id nothing is sent and the view gets neither a success nor a failure call.
        if (liveId.isEmpty()) {
            return
        }
        val body = HashMap<String, Any>()
        body["live_id"] = liveId
        HttpRequestManager.getInstance().generatePostRequest(
            ApiConfig.reportStartLive(),
            1,
            body,
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    AppLog.instance.e("上报开播失败", e.toString())
                    // OkHttp invokes these callbacks off the main thread, so view calls are posted
                    // to the main looper.
                    Handler(Looper.getMainLooper()).post { liveView?.openLiveFailed() }
                }

                override fun onResponse(call: Call, response: Response) {
                    val res = response.body()?.string()
                    val json = safeParseObject(res ?: "", JSONObject::class.java)
                    // Success needs code 1. A body that is missing or cannot be parsed counts as 0
                    // and reports failure.
                    if ((json?.getIntValue("code") ?: 0) == 1) {
                        Handler(Looper.getMainLooper()).post { liveView?.reportLiveSuccess() }
                    } else {
                        Handler(Looper.getMainLooper()).post { liveView?.openLiveFailed() }
                    }
                    // Logged for every response, including those that reported failure above.
                    AppLog.instance.i("上报开播成功", res ?: "")
                }

            }
        )
    }

    fun reportEndLive(liveId: String, content: String) {
        if (liveId.isEmpty()) {
            return
        }
        val body = HashMap<String, Any>()
        body["live_id"] = liveId
        body["content"] = content
        HttpRequestManager.getInstance().generatePostRequest(
            ApiConfig.reportEndLive(),
            1,
            body,
            EndLiveCallback()
        )
    }

    /**
     * Ending the live is fire-and-forget: both outcomes are only logged, and the view is never
     * notified.
     */
    class EndLiveCallback : Callback {
        override fun onFailure(call: Call, e: IOException) {
            AppLog.instance.e("上报下播失败", e.toString())
        }

        override fun onResponse(call: Call, response: Response) {
            AppLog.instance.i("上报下播成功", response.body()?.string() ?: "")
        }

    }

    override fun detachView() {
        super.detachView()
        // Releases the subscription opened at construction after the base class detaches.
        anchorDispose.dispose()
    }

    /**
     * Set in initLiveInfo. Until then getAnonymousName keeps names in memory only.
     */
    private var nameCache: AnonymousCache? = null

}
