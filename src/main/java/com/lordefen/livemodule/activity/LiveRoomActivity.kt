/*
 * Runs the audience's side of a live room on LiveBaseActivity, which holds the shared views and
 * livePresenter. initData attaches this view, seeds the audience list, joins the live and loads
 * the goods. enterRoomSuccess then announces the user and reports the entry, and enterRoomFailed
 * closes the screen. Send and bid each hold their control until the presenter answers:
 * resumeBtnStatus re-enables send, and notifyAuctionChange for the user's own bid or showBidFailed
 * clears the bid text. onDestroy reports the exit and leaves the chat room.
 */
package com.lordefen.livemodule.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.lordefen.ohhongmu.R
import livechat.LiveChatHelper
import presenter.LiveAudiencePresenter
import view.LiveAudienceView
import java.util.Locale

/**
 * The audience's live room, opened with the room's info as JSON in the extra "data": joins the
 * room's chat, announces the user, shows the goods card, and sends chat lines and bids.
 */
@Route(path = "/live/LiveRoomActivity")
class LiveRoomActivity : LiveBaseActivity<LiveAudienceView, LiveAudiencePresenter>(), LiveAudienceView {

    private lateinit var mEtInput: EditText
    private lateinit var mBtnSend: TextView
    private lateinit var mBtnFocus: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun initLayoutId(): Int = R.layout.activity_live_room

    override fun initView() {
        mEtInput = findViewById(R.id.live_input)
        mBtnSend = findViewById(R.id.live_send)
        mBtnFocus = findViewById(R.id.live_focus)
        mBtnBack.setOnClickListener { finish() }
        mBtnSend.setOnClickListener {
            val text = mEtInput.text.toString().trim()
            // Blank input sends nothing. The button stays off until resumeBtnStatus, so one line
            // cannot go out twice.
            if (text.isNotEmpty()) {
                mBtnSend.isEnabled = false
                livePresenter.sendTextMessage(text)
            }
        }
        mBtnFocus.setOnClickListener { livePresenter.focusMaster() }
        productCard.setBidListener {
            val auction = livePresenter.getAuction()
            // The first bid offers the starting price, later ones one step above the current.
            val price = if (auction.auctionTimes == 0) auction.price else auction.price + auction.priceStep
            // Marks the bid as pending until notifyAuctionChange for the user's own bid or
            // showBidFailed clears it.
            productCard.setBidText()
            // Locale.US keeps a dot as the separator. Price 100 and step 10 after a first bid give
            // "110.00".
            livePresenter.auctionBid(String.format(Locale.US, "%.2f", price))
        }
    }

    override fun initPresenter() {
        livePresenter = LiveAudiencePresenter()
        livePresenter.initLiveInfo(intent.getStringExtra("data") ?: "{}")
    }

    override fun initData() {
        livePresenter.attachView(this)
        val info = livePresenter.liveInfo
        livePresenter.addAudiences(info?.audiences)
        // isFavorite 1 means the store is already followed, so the follow button hides.
        if (info?.isFavorite == 1) {
            mBtnFocus.visibility = View.GONE
        }
        livePresenter.joinLive()
        livePresenter.getGoodsInfo(info?.goodsID ?: "")
    }

    override fun enterRoomSuccess() {
        // The announcement and the report wait until the chat room has been entered.
        livePresenter.sendEnterLiveRoomMessage()
        livePresenter.reportEnterLive(liveRoomNum ?: "")
    }

    override fun enterRoomFailed() {
        Toast.makeText(this, "进入直播间失败", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun notifyNewMessage(position: Int, isSelf: Boolean) {
        liveMessageAdapter.notifyItemInserted(position)
        mRvChat.scrollToPosition(position)
    }

    override fun changeAuctionInfo() {
        productCard.visibility = View.VISIBLE
        productCard.showAsAudience(livePresenter.getAuction())
    }

    override fun changeProductInfo() {
        changeAuctionInfo()
    }

    override fun clearEditText() {
        mEtInput.setText("")
    }

    override fun resumeBtnStatus() {
        mBtnSend.isEnabled = true
    }

    override fun showLiveEnd() {
        mTvLiveStatus.text = "直播已结束"
        // The card hides when the live ends, so no further bid can be placed.
        productCard.visibility = View.GONE
    }

    override fun notifyAuctionChange(price: Float, isSelf: Boolean) {
        // Only the user's own bid clears the pending bid text; other people's bids leave it.
        if (isSelf) {
            productCard.cancelBidText()
        }
    }

    override fun focusSuccess() {
        mBtnFocus.visibility = View.GONE
        Toast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show()
    }

    override fun showBidFailed(message: String) {
        productCard.cancelBidText()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        val room = liveRoomNum ?: ""
        // The exit is reported before the chat room is left; an unknown room number goes as an
        // empty string.
        livePresenter.reportQuitLive(room)
        LiveChatHelper.getInstance().quitAVChatRoom(room)
        super.onDestroy()
    }
}
