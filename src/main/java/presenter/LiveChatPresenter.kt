package presenter

import app.user.AuctionGoods
import app.user.UserInfo
import com.hyphenate.easeui.message.MBCMessage
import livemodule.bean.AuctionInfo
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * What a live room's screen asks of its presenter: the chat, the audiences, the queues behind the
 * slide-in banners, and the goods on the card.
 */
interface LiveChatPresenter {

    fun onNewMessage(message: MBCMessage)

    fun getWelcomeAudienceQueue(): ConcurrentLinkedQueue<String>

    fun getBuyMessageQueue(): ConcurrentLinkedQueue<AuctionGoods>

    fun getPayMessageQueue(): ConcurrentLinkedQueue<AuctionGoods>

    fun getAudiencesByID(id: String): UserInfo?

    fun getAuction(): AuctionInfo

    fun addAudiences(userInfoList: MutableList<out UserInfo>?)

    fun getGoodsInfo(goodsID: String)

    fun requestSendDealResult()

    fun initLiveInfo(jsonData: String)

    fun detachView()
}
