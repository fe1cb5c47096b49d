/*
 * Fills the dialog_auction_success layout from goods in onCreate with the lot's name, price,
 * winner and picture, plus a close link that dismisses the dialog.
 */
package com.lordefen.livemodule.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.user.AuctionGoods
import com.bumptech.glide.Glide
import com.lordefen.ohhongmu.R

/**
 * The closing of an auction in a live room: the lot, its price and who won it.
 */
class AuctionSuccessDialog(context: Context, private val goods: AuctionGoods?, themeResId: Int) :
    Dialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_auction_success)
        // A null goods or a null field shows as empty text instead of failing.
        findViewById<TextView>(R.id.tv_auction_goods_name).text = goods?.goods_name ?: ""
        findViewById<TextView>(R.id.tv_auction_price).text = "成交价 ￥${goods?.price ?: ""}"
        findViewById<TextView>(R.id.tv_auction_winner).text = "恭喜 ${goods?.name ?: ""} 拍得此拍品"
        // default_img shows while the picture loads.
        Glide.with(context).load(goods?.goods_image ?: "").placeholder(R.drawable.default_img)
            .into(findViewById<ImageView>(R.id.iv_auction_goods))
        findViewById<TextView>(R.id.tv_auction_close).setOnClickListener { dismiss() }
    }
}
