/*
 * Runs the anchor's side of a live room on LiveBaseActivity, which holds the shared views and
 * livePresenter. initPresenter builds the presenter from the intent's JSON. initData, called after
 * super.onCreate, needs that presenter: it attaches this view, starts the push and loads the
 * goods. The presenter then answers through the LiveAnchorView callbacks below. The end button
 * reports the end before finishing, and onDestroy leaves the chat room on every way out.
 */
package com.lordefen.livemodule.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.lordefen.ohhongmu.R
import livechat.LiveChatHelper
import livemodule.view.LiveAnchorView
import presenter.LiveAnchorPresenter

/**
 * The anchor's live room, opened with the room's info as JSON in the extra "data": opens the
 * room's chat and reports the live started, shows the goods card, and ends the live.
 */
@Route(path = "/live/LiveActivity")
class LiveActivity : LiveBaseActivity<LiveAnchorView, LiveAnchorPresenter>(), LiveAnchorView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun initLayoutId(): Int = R.layout.activity_live_room

    override fun initView() {
        // Input, send and follow are audience controls, so this screen hides them and shows the
        // end button in their place.
        findViewById<View>(R.id.live_input).visibility = View.GONE
        findViewById<View>(R.id.live_send).visibility = View.GONE
        findViewById<View>(R.id.live_focus).visibility = View.GONE
        val endButton = findViewById<TextView>(R.id.live_end)
        endButton.visibility = View.VISIBLE
        endButton.setOnClickListener {
            // An unknown room number is reported as an empty string rather than null.
            livePresenter.reportEndLive(liveRoomNum ?: "", "")
            finish()
        }
        mBtnBack.setOnClickListener { finish() }
    }

    override fun initPresenter() {
        livePresenter = LiveAnchorPresenter()
        livePresenter.initLiveInfo(intent.getStringExtra("data") ?: "{}")
    }

    override fun initData() {
        livePresenter.attachView(this)
        livePresenter.startPush()
        livePresenter.getGoodsInfo(livePresenter.liveInfo?.goodsID ?: "")
    }

    override fun reportLiveSuccess() {
        mTvLiveStatus.text = "直播中"
    }

    override fun openLiveFailed() {
        Toast.makeText(this, "开播失败", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun alertLiveEnd() {
        mTvLiveStatus.text = "直播即将结束"
    }

    override fun notifyNewMessage(position: Int, isSelf: Boolean) {
        liveMessageAdapter.notifyItemInserted(position)
        mRvChat.scrollToPosition(position)
    }

    override fun changeAuctionInfo() {
        productCard.visibility = View.VISIBLE
        productCard.showAsAnchor(livePresenter.getAuction())
    }

    override fun changeProductInfo() {
        // Product and auction changes both redraw the same card.
        changeAuctionInfo()
    }

    override fun onDestroy() {
        // Leaving the chat room here covers the end button, back and system closing alike.
        LiveChatHelper.getInstance().quitAVChatRoom(liveRoomNum ?: "")
        super.onDestroy()
    }
}
