/*
 * Drives a live-room chat and auction screen: a subscription to the chat helper keeps only
 * messages for the attached view's room and routes each by numeric type. Depending on the type, a
 * message updates the shared auctionInfo, feeds one of three capped queues that the view drains
 * for animations, or is formatted into a styled SpannableString and appended to messages. Sender
 * names come from the audiences cache, with a fallback to a service lookup whose result is posted
 * to the main looper; HTTP goods lookups are posted there too. attachView must run first so that
 * the welcome line and the local user are registered, and detachView disposes the subscription.
 * Subclasses supply bid, auction-result, stock and anonymous-name handling.
 */
package presenter

import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import app.net.request.HttpRequestManager
import app.user.AuctionGoods
import app.user.AuctionResponse
import app.user.AuctionResult
import app.user.UserInfo
import app.util.ApiConfig
import app.util.safeParseObject
import com.alibaba.fastjson.JSON
import com.lordefen.basemodule.common.MBCApplication
import com.hyphenate.easeui.bean.LiveCustomBean
import com.hyphenate.easeui.message.MBCMessage
import com.hyphenate.easeui.service.UserInfoCallback
import com.hyphenate.easeui.utils.UserFriendEventHelper
import logging.AppLog
import view.LiveView
import io.reactivex.functions.Consumer
import livechat.LiveChatHelper
import com.lordefen.ohhongmu.R
import livemodule.bean.AuctionInfo
import livemodule.bean.LiveRoomInfo
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.ConcurrentLinkedQueue

abstract class LivePresenter<V : LiveView>: LiveChatPresenter {
    var liveView: V? = null
    var liveInfo: LiveRoomInfo? = null
    /**
     * Chat history in display order; onNewMessage reports each entry to the view by its index,
     * computed as size - 1 right after appending.
     */
    val messages: ArrayList<MBCMessage> = ArrayList()
    /**
     * Known users keyed by account, filled by enter messages, service lookups, addAudiences and
     * the local user; an empty name from getAudienceNameByID means the account is not cached.
     */
    val audiences: HashMap<String, UserInfo> = HashMap()
    var anonymous = HashMap<String, String>()
    val anonymousNames: ConcurrentLinkedQueue<String> = ConcurrentLinkedQueue()
    var anonymousPage: Int = 0
    var bidNum: Int = 1
    var auctionInfo: AuctionInfo = AuctionInfo()
    /**
     * Each of the three queues keeps at most 10 recent entries and drops the oldest; the view
     * reads them through the getters below after the matching show...Animator call.
     */
    private val welcomeAudienceQueue = ConcurrentLinkedQueue<String>()
    private val buyMessageQueue = ConcurrentLinkedQueue<AuctionGoods>()
    private val payMessageQueue = ConcurrentLinkedQueue<AuctionGoods>()

    abstract fun checkAnonymousStock()

    abstract fun processBidMessage(message: MBCMessage)

    //处理拍卖结果消息
    abstract fun processAuctionResultMessage(message: MBCMessage)

    /**
     * Created when the presenter is constructed and disposed in detachView. Messages whose
     * recipient ID differs from the attached view's room number are dropped; the rest are routed
     * by msgType, and types not listed are ignored.
     */
    private val messageSubscription = LiveChatHelper.getInstance().subscribeLiveNormalMessage(Consumer<MBCMessage> {
        //如果消息为其他直播间消息，忽略
        AppLog.logger.i("id", "msgRecipientID : " + it.msgRecipientID + " roomNum :" + liveView?.liveRoomNum)
        if (it.msgRecipientID != liveView?.liveRoomNum) {
            return@Consumer
        }
        // Types 35 and 36 share one handler; 32 and 33 both carry an AuctionResult, but 32 fills
        // auction timing while 33 turns auctionInfo into a fixed-price product.
        when (it.msgType) {
            28 -> {
                resolveSenderAndDispatch(it)
            }
            35 -> {
                processAuctionResultMessage(it)
            }
            36 -> {
                processAuctionResultMessage(it)
            }
            32 -> {
                // A null parse result or null payload reaches processAuctionInfo as null and is
                // dropped by its early return.
                val auctionResult = safeParseObject(it.customData, AuctionResult::class.java)
                processAuctionInfo(auctionResult?.data)
            }
            33 -> {
                val auctionResult = safeParseObject(it.customData, AuctionResult::class.java)
                processProductInfo(auctionResult?.data)
            }
            38 -> {
                processBuyMessage(it)
            }
            39 -> {
                processPayMessage(it)
            }
            29 -> {
                processEnterMessage(it)
            }
            40 -> {
                liveView?.hideProductCard()
            }
        }
    })

    /**
     * Builds the pinned first chat line from the live_head template, with the same store name in
     * all three slots and bold over its full length. It then hands the list to initChat and
     * registers the local user as an audience member.
     */
    private fun addWelcomeMessage() {
        val message = MBCMessage()
        val welcomeString = MBCApplication.getContext().getString(R.string.live_head)
        val welcomeContent = String.format(welcomeString, "示例商城", "示例商城", "示例商城")
        val wcStringBuilder = SpannableString(welcomeContent)
        val styleSpan = StyleSpan(Typeface.BOLD)
        wcStringBuilder.setSpan(styleSpan, 0, welcomeContent.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        message.string = wcStringBuilder
        messages.add(message)
        liveView?.initChat(messages)
        addSelfAsAudience()
    }

    //获取消息发送者信息，并处理
    protected fun resolveSenderAndDispatch(message: MBCMessage) {
        // A cached name is used at once; an unknown sender triggers a service lookup, and the
        // message is shown only if that lookup succeeds, since onFailed does nothing.
        getAudienceNameByID(message.msgSenderID).let {
            if (it.isEmpty()) {
                UserFriendEventHelper.getInstance().getUserFromService(message.msgSenderID, object : UserInfoCallback {
                    override fun onSuccess(userFriend: UserInfo) {
                        audiences[userFriend.account] = userFriend
                        message.msgSenderNick = userFriend.name
                        // onNewMessage is posted to the main looper so that messages and the view
                        // are updated there, whatever thread the callback runs on.
                        Handler(Looper.getMainLooper())
                                .post { onNewMessage(message) }
                    }
                    override fun onFailed() {
                    }
                })
            } else {
                message.msgSenderNick = it
                onNewMessage(message)
            }
        }
    }

    private fun processBuyMessage(message: MBCMessage) {
        val auctionResult = safeParseObject(message.customData, AuctionResult::class.java)
        auctionResult?.apply {
            if (data == null) return
            // Cap of 10: below it the entry is added; at exactly 10 the oldest is polled first, so
            // after the 11th buy the queue holds buys 2 to 11.
            if (buyMessageQueue.size < 10) {
                buyMessageQueue.add(data)
            } else if (buyMessageQueue.size == 10) {
                buyMessageQueue.poll()
                buyMessageQueue.add(data)
            }
            liveView?.showBuyAnimator()
            // onNewMessage then formats it as a purchase line through retouchAuctionBuyMessage.
            onNewMessage(message)
        }
    }

    /**
     * Same capped-queue handling as processBuyMessage, for payment messages, which onNewMessage
     * formats through retouchProductBuyMessage.
     */
    private fun processPayMessage(message: MBCMessage) {
        val auctionResult = safeParseObject(message.customData, AuctionResult::class.java)
        auctionResult?.apply {
            if (data == null) return
            if (payMessageQueue.size < 10) {
                payMessageQueue.add(data)
            } else if (payMessageQueue.size == 10) {
                payMessageQueue.poll()
                payMessageQueue.add(data)
            }
            liveView?.showPayAnimator()
            onNewMessage(message)
        }
    }

    /**
     * Enter messages never reach the chat list. A first-time account is cached and announced
     * through onNewAudienceEnter, while every enter, repeated or not, feeds the capped welcome
     * queue and triggers the welcome animation.
     */
    private fun processEnterMessage(message: MBCMessage) {
        val liveCustomBean = JSON.parseObject(message.customData, LiveCustomBean::class.java)
        val audience = UserInfo().apply {
            account = liveCustomBean.userID
            avatar = liveCustomBean.avatar
            name = liveCustomBean.name
        }
        if (getAudienceNameByID(audience.account).isEmpty()) {
            audiences[audience.account] = audience
            liveView?.onNewAudienceEnter(audience.name)
        }
        //添加欢迎消息到队列
        if (welcomeAudienceQueue.size < 10) {
            welcomeAudienceQueue.add(audience.name)
        } else if (welcomeAudienceQueue.size == 10) {
            welcomeAudienceQueue.poll()
            welcomeAudienceQueue.add(audience.name)
        }
        liveView?.showWelcomeAnimator()
    }

    /**
     * Replaces auctionInfo with an auction (auctionType 2) built from the payload, converting
     * openTime and deadLine from seconds to milliseconds, e.g. openTime 1700 becomes 1,700,000.
     */
    private fun processAuctionInfo(auctionGoods: AuctionGoods?) {
        if (auctionGoods == null) return
        auctionInfo = AuctionInfo().apply {
            imageUrl = auctionGoods.goods_image
            price = auctionGoods.goods_price
            startTime = auctionGoods.openTime * 1000L
            stopTime = auctionGoods.deadLine * 1000L
            priceStep = auctionGoods.step
            goodsUrl = auctionGoods.goods_url
            goodsId = auctionGoods.goods_id
            auctionType = 2
            auctionTimes = auctionGoods.auction_times
        }
        val timeNow = System.currentTimeMillis()
        AppLog.logger.d("AuctionInfo", "$auctionInfo currentTime -> $timeNow")
        // Status 1 or 2 maps to type 4 and status 3 to type 5, whatever the time; any other status
        // is classified by the clock.
        if (auctionGoods.status == 1 || auctionGoods.status == 2) {
            auctionInfo.type = 4
        } else if (auctionGoods.status == 3) {
            auctionInfo.type = 5
        } else {
            // With start 10,000 and stop 20,000 ms, now 15,000 gives type 3 and now 5,000 gives
            // type 2. Now 20,000 matches neither branch and leaves type as the new AuctionInfo
            // holds it.
            when {
                auctionInfo.startTime + 1 <= timeNow &&
                        auctionInfo.stopTime - 1 >= timeNow -> {
                    auctionInfo.type = 3
                }
                timeNow < auctionInfo.startTime -> {
                    auctionInfo.type = 2
                }
            }
        }
        liveView?.changeAuctionInfo()
    }

    /**
     * Replaces auctionInfo with a fixed-price product (auctionType 1) whose times and price step
     * are zeroed; type is 0 while goods_stock converts to more than zero, and 1 otherwise.
     */
    private fun processProductInfo(auctionGoods: AuctionGoods?) {
        if (auctionGoods == null) return
        auctionInfo = AuctionInfo().apply {
            imageUrl = auctionGoods.goods_image
            price = auctionGoods.goods_price
            goodsUrl = auctionGoods.goods_url
            goodsId = auctionGoods.goods_id
            startTime = 0L
            stopTime = 0L
            priceStep = 0f
            auctionType = 1
            auctionTimes = auctionGoods.auction_times
            type = if (auctionGoods.goods_stock.toInt() > 0) {
                0
            } else {
                1
            }
        }
        liveView?.changeProductInfo()
    }

    /**
     * Only these types are formatted and appended; any other type returns before touching messages
     * or the view, so a new displayable type needs both a branch here and a retouch method that
     * sets message.string.
     */
    override fun onNewMessage(message: MBCMessage) {
        when (message.msgType) {
            28 -> {
                retouchTextMsg(message)
            }
            34 -> {
                retouchBidMessage(message)
            }
            38 -> {
                retouchAuctionBuyMessage(message)
            }
            39 -> {
                retouchProductBuyMessage(message)
            }
            41,
            42 -> {
                retouchTipsMessage(message)
            }
            else -> return
        }
        messages.add(message)
        AppLog.logger.d("通知更新位置", messages.size.toString())
        // The index is the position just appended, and the second argument tells the view whether
        // the local user sent the message.
        liveView?.notifyNewMessage(messages.size - 1, message.isSelfSent())
    }

    /**
     * Nicknames of 8 or more characters are cut to 7, e.g. "abcdefghij" becomes "abcdefg", while
     * shorter ones stay whole. senderNameLen then splits the spans, so the name takes the
     * live_btn_solid colour and the space plus text are white and bold.
     */
    private fun retouchTextMsg(message: MBCMessage) {
        val senderNameLen = if (message.msgSenderNick.length >= 8) 7 else message.msgSenderNick.length
        val subNick = message.msgSenderNick.substring(0, senderNameLen)
        val builder = StringBuilder(subNick)
        builder.append(' ').append(message.content)
        val wcStringBuilder = SpannableString(builder.toString())
        val foregroundSpan = ForegroundColorSpan(ContextCompat.getColor(MBCApplication.getContext(), R.color.live_btn_solid))
        val whiteForegroundSpan = ForegroundColorSpan(ContextCompat.getColor(MBCApplication.getContext(), R.color.white))
        val styleSpan = StyleSpan(Typeface.BOLD)
        wcStringBuilder.setSpan(foregroundSpan, 0, senderNameLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        wcStringBuilder.setSpan(whiteForegroundSpan, senderNameLen, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        wcStringBuilder.setSpan(styleSpan, senderNameLen, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        message.string = wcStringBuilder
    }

    /**
     * Colours the whole tip text white and bold, with no name prefix.
     */
    private fun retouchTipsMessage(message: MBCMessage) {
        val content = message.content
        val wcStringBuilder = SpannableString(content)
        val whiteForegroundSpan = ForegroundColorSpan(ContextCompat.getColor(MBCApplication.getContext(), R.color.white))
        val styleSpan = StyleSpan(Typeface.BOLD)
        wcStringBuilder.setSpan(whiteForegroundSpan, 0, content.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        wcStringBuilder.setSpan(styleSpan, 0, content.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        message.string = wcStringBuilder
    }

    private fun retouchCustomMsg(message: MBCMessage) {
        val liveCustomBean = JSON.parseObject(message.customData, LiveCustomBean::class.java)
        AppLog.logger.d("retouchCustomMsg", "${message.msgType}")
        when (message.msgType) {
            29 -> {
                val senderNameLen = liveCustomBean.name.length
                val appendText = " 进入直播间"
                val builder = StringBuilder()
                        .append(liveCustomBean.name)
                        .append(appendText)
                val wcStringBuilder = SpannableString(builder.toString())
                val foregroundSpan = ForegroundColorSpan(ContextCompat.getColor(MBCApplication.getContext(), R.color.live_btn_solid))
                val whiteForegroundSpan = ForegroundColorSpan(ContextCompat.getColor(MBCApplication.getContext(), R.color.white))
                val styleSpan = StyleSpan(Typeface.BOLD)
                wcStringBuilder.setSpan(foregroundSpan, 0, senderNameLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                wcStringBuilder.setSpan(whiteForegroundSpan, senderNameLen, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                wcStringBuilder.setSpan(styleSpan, senderNameLen, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                message.string = wcStringBuilder
            }
        }
    }

    /**
     * Both the bidder's and the previous bidder's labels come from the subclass's
     * getAnonymousName. With no last_name the text reads as a first bid; otherwise it names the
     * outbid user on a second line. The price is shown with two decimals, e.g. 12.5 becomes 12.50,
     * and only the bidder label takes live_bid_name.
     */
    private fun retouchBidMessage(message: MBCMessage) {
        val msgData = JSON.parseObject(message.customData, AuctionResult::class.java).data
        val userName = getAnonymousName(msgData.account ?: "")
        val msgContent = if (msgData.last_name.isNullOrEmpty()) {
            "${userName}出价￥${String.format("%.2f", msgData.price.toFloat())},拔得头筹"
        } else {
            "${userName}出价￥${String.format("%.2f", msgData.price.toFloat())},超过了\n${getAnonymousName(msgData.last_account ?: "")}的出价"
        }
        AppLog.logger.i("出价消息", msgContent)
        val msgLen = msgContent.length
        val wcStringBuilder = SpannableString(msgContent)
        val foregroundSpan = ForegroundColorSpan(ContextCompat.getColor(MBCApplication.getContext(), R.color.live_bid_name))
        val whiteForegroundSpan = ForegroundColorSpan(ContextCompat.getColor(MBCApplication.getContext(), R.color.live_bid_other))
        wcStringBuilder.setSpan(foregroundSpan, 0, userName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        wcStringBuilder.setSpan(whiteForegroundSpan, userName.length, msgLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        message.string = wcStringBuilder
    }

    /**
     * The span boundary is the name's length, so the buyer's name takes live_bid_name and the
     * purchase text after it takes live_bid_other.
     */
    private fun retouchAuctionBuyMessage(message: MBCMessage) {
        val msgData = JSON.parseObject(message.customData, AuctionResult::class.java).data
        val msgContent = "${msgData.name}购买了${msgData.goods_name}商品"
        AppLog.logger.i("出价消息", msgContent)
        val msgLen = msgContent.length
        val wcStringBuilder = SpannableString(msgContent)
        val foregroundSpan = ForegroundColorSpan(ContextCompat.getColor(MBCApplication.getContext(), R.color.live_bid_name))
        val whiteForegroundSpan = ForegroundColorSpan(ContextCompat.getColor(MBCApplication.getContext(), R.color.live_bid_other))
        wcStringBuilder.setSpan(foregroundSpan, 0, msgData.name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        wcStringBuilder.setSpan(whiteForegroundSpan, msgData.name.length, msgLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        message.string = wcStringBuilder
    }

    /**
     * Same two-colour split as retouchAuctionBuyMessage, for a payment-completed line.
     */
    private fun retouchProductBuyMessage(message: MBCMessage) {
        val msgData = JSON.parseObject(message.customData, AuctionResult::class.java).data
        val msgContent = "${msgData.name}已完成拍品订单支付"
        AppLog.logger.i("出价消息", msgContent)
        val msgLen = msgContent.length
        val wcStringBuilder = SpannableString(msgContent)
        val foregroundSpan = ForegroundColorSpan(ContextCompat.getColor(MBCApplication.getContext(), R.color.live_bid_name))
        val whiteForegroundSpan = ForegroundColorSpan(ContextCompat.getColor(MBCApplication.getContext(), R.color.live_bid_other))
        wcStringBuilder.setSpan(foregroundSpan, 0, msgData.name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        wcStringBuilder.setSpan(whiteForegroundSpan, msgData.name.length, msgLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        message.string = wcStringBuilder
    }

    /**
     * Returns the live queue object itself, so entries the view polls are removed from the
     * presenter's queue as well.
     */
    override fun getWelcomeAudienceQueue(): ConcurrentLinkedQueue<String> {
        return welcomeAudienceQueue
    }

    override fun getBuyMessageQueue(): ConcurrentLinkedQueue<AuctionGoods> {
        return buyMessageQueue
    }

    override fun getPayMessageQueue(): ConcurrentLinkedQueue<AuctionGoods> {
        return payMessageQueue
    }

    /**
     * Returns an empty string when the account is not cached or its cached name is null; callers
     * treat empty as unknown.
     */
    private fun getAudienceNameByID(accountId: String): String {
        return audiences[accountId]?.name ?: ""
    }

    override fun getAudiencesByID(id: String): UserInfo? {
        return audiences[id]
    }

    override fun getAuction(): AuctionInfo {
        return auctionInfo
    }

    //添加到观众信息列表
    override fun addAudiences(userInfoList: MutableList<out UserInfo>?) {
        // A null list is ignored, and a later entry for the same account replaces the earlier one.
        userInfoList?.forEach {
            audiences[it.account] = it
        }
    }

    /**
     * Caches the local user's own profile under its account, so self-sent messages resolve without
     * a service call.
     */
    private fun addSelfAsAudience() {
        UserFriendEventHelper.getInstance().getMyInfo().apply {
            audiences[account] = this
        }
    }

    //获取直播商品信息
    override fun getGoodsInfo(goodsID: String) {
        // An empty ID returns without sending a request.
        if (goodsID.isEmpty()) {
            return
        }
        val params = HashMap<String, Any>()
        params["room_goods_id"] = goodsID
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.getGoodsInfo(), 1, params,
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        AppLog.logger.e("获取直播商品信息失败", e.toString())
                    }
                    // The payload is applied only when code is "1". type_id 1 is handled as a
                    // product and 2 as an auction, other values are ignored, and each is posted to
                    // the main looper before auctionInfo and the view change.
                    override fun onResponse(call: Call, response: Response) {
                        val json = response.body()?.string()
                        val baseResponse = ApiConfig.parseJSON(json, AuctionResponse::class.java)
                        if (baseResponse.code == "1") {
                            val data = (baseResponse as AuctionResponse).result.data
                            if (data.type_id == 1) {
                                Handler(Looper.getMainLooper()).post {
                                    processProductInfo(data)
                                }
                            } else if (data.type_id == 2) {
                                Handler(Looper.getMainLooper()).post {
                                    processAuctionInfo(data)
                                }
                            }
                        }
                    }
                })
    }

    //发起结拍请求
    override fun requestSendDealResult() {
        // Sends the goods ID of the current auctionInfo as product_id, so it relies on an earlier
        // processAuctionInfo or processProductInfo having set it; the response is only logged.
        val params = HashMap<String, Any>()
        params["product_id"] = auctionInfo.goodsId
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.requestSendDealResult(), 1, params, RequestSendDealResultCallback())
    }

    /**
     * Builds 用户 followed by 6 characters drawn from the 34-character seed, retrying until at least
     * 2 of them are digits. Char minus '0' falls in 0..9 only for digits, so "a3k9bz" is accepted
     * and "abc1de" is redrawn.
     */
    fun getRandomAnonymous(): String {
        val seed = "abcdefghijkmnpqrstuvwxyz0123456789"
        var randstr = ""
        val size = seed.length
        var con = true
        while (con) {
            randstr = ""
            var numCount = 0
            (0..5).forEach {
                // Math.random() is below 1, so floor(random * 34) stays within 0..33 and never
                // indexes past the seed.
                val index = Math.floor(Math.random() * size)
                if (seed[index.toInt()] - '0' in 0..9) {
                    numCount++
                }
                randstr += seed[index.toInt()]
            }
            if (numCount >= 2) {
                con = false
            }
        }

        return "用户$randstr"
    }

    abstract fun getAnonymousName(account: String): String

    /**
     * Malformed JSON is logged and leaves liveInfo at its previous value.
     */
    override fun initLiveInfo(jsonData: String) {
        try {
            liveInfo = JSON.parseObject<LiveRoomInfo>(jsonData, LiveRoomInfo::class.java)
        } catch (e: com.alibaba.fastjson.JSONException) {
            AppLog.logger.e("直播信息解析出错", e.toString())
        }
    }

    /**
     * The view is set before addWelcomeMessage, because that method passes the list to it.
     */
    fun attachView(view: V) {
        this.liveView = view
        addWelcomeMessage()
    }

    /**
     * After this the subscription no longer delivers messages; posts already queued on the main
     * looper still run, but their liveView?. calls do nothing.
     */
    override fun detachView() {
        this.liveView = null
        messageSubscription.dispose()
    }
}
