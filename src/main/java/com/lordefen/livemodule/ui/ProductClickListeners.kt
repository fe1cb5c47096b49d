package com.lordefen.livemodule.ui

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import livemodule.bean.AuctionInfo

/**
 * The audience taps the card's image: the goods page opens in the bottom sheet, over the live.
 */
class AudienceImageClickListener(private val auctionInfo: AuctionInfo) : View.OnClickListener {
    override fun onClick(v: View) {
        showProductSheet(v, auctionInfo)
    }
}

/**
 * "立即购买" on a product card: the goods page, where it is bought, in the bottom sheet.
 */
class BidClickListener(private val auctionInfo: AuctionInfo) : View.OnClickListener {
    override fun onClick(v: View) {
        showProductSheet(v, auctionInfo)
    }
}

/**
 * The anchor taps the card's image: the goods page opens on a screen of its own.
 */
class AnchorImageClickListener(private val auctionInfo: AuctionInfo) : View.OnClickListener {
    override fun onClick(v: View) {
        if (auctionInfo.goodsUrl.isEmpty()) return
        ARouter.getInstance().build("/web/WebOpenNewActivity").withString("url", auctionInfo.goodsUrl)
            .withString("title", "商品详情").navigation()
    }
}

private fun showProductSheet(v: View, auctionInfo: AuctionInfo) {
    val activity = v.context as? FragmentActivity ?: return
    if (auctionInfo.goodsUrl.isEmpty()) return
    BottomProductDialog().apply {
        arguments = Bundle().apply {
            putString("url", auctionInfo.goodsUrl)
            putBoolean("hasTitle", false)
        }
    }.show(activity.supportFragmentManager, "product")
}
