/*
 * Base screen for a live auction room: it binds the shared views, shows the room number, viewer
 * count and anchor avatar, and drives a product card, a chat list and short sliding notice
 * banners. The subclass supplies the layout, its own views and the presenter, and onCreate calls
 * them in a fixed order because the later steps read livePresenter and views bound by the earlier
 * ones. Product card callbacks play a price SVGA when a countdown fires, show a seconds and
 * hundredths countdown in the last 10 seconds, and play a hammer SVGA when the auction ends. The
 * welcome, buy and pay banners each drain a presenter queue by restarting themselves when a run
 * ends, while a new bid banner replaces the one on screen. onStop stops the welcome and bid
 * animations, onRestart restarts the welcome queue, and onDestroy detaches the view from the
 * presenter.
 */
package com.lordefen.livemodule.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView

import com.bumptech.glide.Glide

import app.user.AuctionGoods
import app.user.UserInfo
import com.lordefen.basemodule.widget.IconTextView
import com.lordefen.livemodule.adapter.LiveChatAdapter
import com.lordefen.livemodule.adapter.LiveChatItemDecoration
import presenter.LiveAnchorPresenter
import presenter.LivePresenter
import com.lordefen.livemodule.ui.AuctionSuccessDialog
import com.lordefen.livemodule.ui.ProductCard
import com.lordefen.livemodule.ui.UserInfoDialog
import view.LiveView
import com.hyphenate.easeui.message.MBCMessage
import com.hyphenate.easeui.utils.UserFriendEventHelper
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.rtmp.ui.TXCloudVideoView

import app.util.DensityUtils
import app.util.dp2px

import logging.AppLog

import com.lordefen.ohhongmu.R
import livechat.getPriceAnimatorBitmap

import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * The activity is itself the LiveView that the presenter of type P drives, so every LiveView
 * callback below runs on this screen.
 */
abstract class LiveBaseActivity<V : LiveView, P : LivePresenter<V>> : AppCompatActivity(), LiveView {
    /**
     * Empty in this class; being an override, it stays open for subclasses, and audienceCount is
     * changed only by initLiveInfo and onNewAudienceEnter.
     */
    override fun onAudienceQuit(position: Int) {

    }

    /**
     * Real display height in pixels, set in onCreate by getScreenHeight and handed to productCard
     * in initBoundary; it is 0 before that.
     */
    var screenHeight: Int = 0

    lateinit var avRootView: TXCloudVideoView
    protected lateinit var liveMessageAdapter: LiveChatAdapter
    protected lateinit var mRlBottomBar: RelativeLayout
    protected lateinit var productCard: ProductCard
    protected lateinit var mBtnBack: IconTextView
    protected lateinit var mRvChat: RecyclerView
    protected lateinit var svgaPlayer: SVGAImageView
    /**
     * Must be assigned by initPresenter; initLiveInfo, the click and card listeners and every
     * queue-based banner read it, and reading it unset throws.
     */
    lateinit var livePresenter: P
    /**
     * Read only when a welcome run starts: while true, the welcome text stays hidden but the queue
     * is still consumed.
     */
    protected var isAudienceLayoutHide = false
    protected var handle = Handler(Looper.getMainLooper())
    protected lateinit var mTvLiveStatus:TextView
    //用于展示直播状态的文本
    private var mWelcomeAnimator = AnimatorSet()
    private var mBidAnimator = AnimatorSet()
    private var mBuyAnimator = AnimatorSet()
    private var mPayAnimator = AnimatorSet()
    //不为空时先展示自己进入直播间的欢迎
    protected var selfWelcomeName: String? = null

    /**
     * Runs at construction, before onCreate, so the user's own name is queued ahead of any name
     * from the presenter; it stays null when myInfo is null.
     */
    init {
        selfWelcomeName = UserFriendEventHelper.getInstance().myInfo?.name
    }

    /**
     * The layout must contain every view id looked up in this class, including the countdown,
     * avatar and room number views.
     */
    abstract fun initLayoutId(): Int

    protected abstract fun initData()

    /**
     * Runs after the base views are bound but before initPresenter, so a subclass can use those
     * fields here but not livePresenter.
     */
    protected abstract fun initView()

    /**
     * Assigns livePresenter; onCreate calls it after the views are bound and before the live info
     * is read.
     */
    protected abstract fun initPresenter()

    /**
     * Index 0 is the top limit and index 1 the bottom limit, in screen pixels. Both stay 0 until
     * initBoundary runs after layout.
     */
    private val boundary = intArrayOf(0, 0)//商品卡片的上下边界

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initLayoutId())
        initBaseView()
        initView()
        initBaseListener()
        // Must come before initLiveInfo, which reads livePresenter.liveInfo straight away.
        initPresenter()
        initLiveInfo()
        getScreenHeight()
        // Global visible rects are only valid after a layout pass, so the boundary is measured in
        // a posted task. That task also needs mRoomNum from initLiveInfo and screenHeight from the
        // line above.
        mRlBottomBar.post { initBoundary() }
        initLiveOption()
    }

    private fun getScreenHeight() {
        val metrics = DisplayMetrics()
        // getRealMetrics reports the full display size, with no system bar height taken off.
        windowManager.defaultDisplay.getRealMetrics(metrics)
        screenHeight = metrics.heightPixels
        AppLog.i("屏幕尺寸", "height : " + metrics.heightPixels + " width : " + metrics.widthPixels)
    }

    /**
     * Bound in initLiveInfo rather than initBaseView, which is one reason initBoundary has to run
     * after initLiveInfo.
     */
    private lateinit var mRoomNum: TextView
    private lateinit var mBtnShare: IconTextView//分享
    private lateinit var mRlContent: RelativeLayout//直播内容层
    private lateinit var mTvRoomCount: TextView//room count
    private lateinit  var mTvWelcome: TextView//进入提示文本
    private lateinit var mTvBid: TextView//每次出价提示文本
    private lateinit var mTvBuy: TextView//每次购买提示
    private lateinit var mTvPay: TextView//每次支付成功提示
    /**
     * Starts at 1 plus the viewer count from liveInfo, and goes up by one on each
     * onNewAudienceEnter.
     */
    private var audienceCount = 1//当前直播间观众数量

    private lateinit var mTvEndAuctionSecond:TextView//拍卖结束倒计时秒的部分
    private lateinit var mTvEndAuctionMillis:TextView//拍卖结束倒计时毫秒的部分
    /**
     * True from showEndAuction until hideEndAuction, so the countdown views are made visible only
     * once per final stretch.
     */
    private var inEndAuctionStatus:Boolean = false//是否在拍卖结束倒计时的时候


    private fun initBaseView() {
        avRootView = findViewById(R.id.rootView)
        mRlContent = findViewById(R.id.live_content)
        mRlBottomBar = findViewById(R.id.bottom_bar)
        mBtnBack = findViewById(R.id.live_back)
        mRvChat = findViewById(R.id.live_chat)
        mBtnShare = findViewById(R.id.live_share)
        productCard = findViewById(R.id.live_card)
        mTvRoomCount = findViewById(R.id.live_room_count)
        mTvWelcome = findViewById(R.id.live_tv_welcome)
        mTvBid = findViewById(R.id.live_tv_bid)
        mTvBuy = findViewById(R.id.live_tv_buy)
        mTvPay = findViewById(R.id.live_tv_pay)
        mTvLiveStatus = findViewById(R.id.live_status)
        mTvEndAuctionSecond = findViewById(R.id.tv_end_auction_second)
        mTvEndAuctionMillis = findViewById(R.id.tv_end_auction_millis)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)//设置全屏显示


        svgaPlayer = findViewById<SVGAImageView>(R.id.live_svga);
    }


    private fun initBaseListener() {
        mBtnShare.setOnClickListener {
            val intent = com.lordefen.ohhongmu.share.activity.ShareActivity.getIntence(this)
            // When liveInfo or its share block is null, the click does nothing.
            if (livePresenter.liveInfo != null) {
                val shareMode = livePresenter.liveInfo?.share
                if (shareMode != null) {
                    intent.putExtra("type", "web")
                    intent.putExtra("share_title", shareMode.title)
                    intent.putExtra("share_img", shareMode.image)
                    intent.putExtra("share_url", shareMode.url)
                    intent.putExtra("share_description", shareMode.description)
                    this.startActivityForResult(intent, 1111)
                }
            }

        }
        // Reacts only when the presenter's auction has auctionType 2 and a non-empty goodsId. The
        // SVGA view is resized to 375×238 dp before the price animation is decoded from assets.
        productCard.setCountDownListener {
            val auction = livePresenter.getAuction()
            AppLog.i("AuctionInfo", auction.toString())
            if (auction.auctionType == 2 && auction.goodsId.isNotEmpty()) {
                val layoutParams = svgaPlayer.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = dp2px(238, this)
                layoutParams.width = dp2px(375, this)
                svgaPlayer.layoutParams = layoutParams
                val parser = SVGAParser(this)
                parser.decodeFromAssets("price-2_0.svga", object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        // Clears the hammer callback that showAuctionDoneAnimate may have left in
                        // place. Without this, the end of this price animation would run that
                        // onFinished and send a deal result again on the anchor side.
                        svgaPlayer.callback = null
                        val dynamicEntity = SVGADynamicEntity()
                        // The price is formatted to two decimals, so 12.5 is shown as "12.50". The
                        // result is drawn into a bitmap that replaces the "price" image in the
                        // SVGA; if the bitmap is null, nothing plays.
                        val price = String.format("%.2f", auction.price)
                        AppLog.i("当前出价价格", price)
                        val bitmap = getPriceAnimatorBitmap(this@LiveBaseActivity, price)
                        if (bitmap != null) {
                            dynamicEntity.setDynamicImage(bitmap, "price")
                            val drawable = SVGADrawable(videoItem, dynamicEntity)
                            svgaPlayer.setImageDrawable(drawable)
                            svgaPlayer.startAnimation()
                        }
                    }

                    override fun onError() {
                        AppLog.e("SVGA", "onError")
                    }
                })
            }
        }

        productCard.setEndAuctionListener {
            // remainTime is in milliseconds. For 8765 the second part is 8765/1000 = 8 and the
            // other part is 8765%1000/10 = 76, so the views read "8" and "76" (hundredths).
            remainTime ->
            if (remainTime > 10000) {
            //大于10秒不处理
            }else{
                if(!inEndAuctionStatus){
                    showEndAuction()
                }
                val second = remainTime/1000
                val milliSecond = remainTime%1000/10
                mTvEndAuctionSecond.text = second.toInt().toString()
                mTvEndAuctionMillis.text = milliSecond.toInt().toString()
            }
        }
        // Hides the countdown and resets inEndAuctionStatus before the hammer plays, so a later
        // auction's last 10 seconds show the countdown again.
        productCard.setAuctionEndListener {
            hideEndAuction()
            showAuctionDoneAnimate()
        }
    }


    private fun initLiveInfo() {
        // roomNum is parsed with toInt, so a non-numeric value throws. The shown ID is that number
        // plus 10000: "25" shows "ID:10025", and a missing roomNum shows "ID:10000".
        val roomID = (livePresenter.liveInfo?.roomNum?.toInt() ?: 0) + 10000
        AppLog.i("直播间房间号为", "${livePresenter.liveInfo?.roomNum?.toInt()} $roomID ")
        mRoomNum = findViewById(R.id.live_room_num)
        mRoomNum.text = "ID:$roomID"
        // An audiNum of "7" shows 8 viewers; a missing one shows 1.
        audienceCount = 1 + (livePresenter.liveInfo?.audiNum?.toInt()?:0)
        mTvRoomCount.text = audienceCount.toString()
        val anchor = livePresenter.liveInfo?.anchor
        val url = anchor?.avatar ?: ""//设置进入直播的主播头像
        Glide.with(this@LiveBaseActivity).load(url).into(findViewById<ImageView>(R.id.live_avatar))
    }

    /**
     * Called through LiveView with the message list. The adapter is given that list, and items are
     * spaced 4 dp apart.
     */
    override fun initChat(messages: ArrayList<MBCMessage>) {
        liveMessageAdapter = LiveChatAdapter(this, messages)
        mRvChat.layoutManager = LinearLayoutManager(this)
        mRvChat.adapter = liveMessageAdapter
        mRvChat.addItemDecoration(LiveChatItemDecoration(DensityUtils.dp2px(this, 4f)))
    }


    /**
     * The room number view's bottom edge gives the top limit and the bottom bar's top edge gives
     * the bottom limit. For example, [180, 1700] gives the product card the space between those
     * two y positions, along with screenHeight.
     */
    private fun initBoundary() {
        val topRect = Rect()
        mRoomNum.getGlobalVisibleRect(topRect)
        boundary[0] = topRect.bottom
        val bottomRect = Rect()
        mRlBottomBar.getGlobalVisibleRect(bottomRect)
        boundary[1] = bottomRect.top
        productCard.boundary = boundary
        productCard.screenHeight = screenHeight
        AppLog.d("边界", "顶部 -> ${boundary[0]} 底部 -> ${boundary[1]}")
    }

    private fun initLiveOption() {
        // Keeps the screen awake while this window is showing and lets content draw behind the
        // status and navigation bars.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }

    fun showUserCard(user: UserInfo?,isShopOwner:Boolean){
        // Each call builds a new dialog, which also gets the live info url.
        var userInfoPopup = UserInfoDialog(this)
        val url = livePresenter.liveInfo?.url
        userInfoPopup.showDialog(user,isShopOwner,url)
    }
    override fun showAuctionResult(data: AuctionGoods?) {
        val resultPopup = AuctionSuccessDialog(this,data, R.style.AuctionSuccessDialog)
        resultPopup.show()
    }

    fun showUserCard(id: String) {
        // Whatever the presenter returns for this id, null included, goes straight into the
        // dialog.
        val user = livePresenter.getAudiencesByID(id)
        showUserCard(user,false)
    }

    /**
     * 出现拍卖完成执行动画
     */
    private fun showAuctionDoneAnimate() {
        // Resizes the shared SVGA view to 250×250 dp. This callback stays set on svgaPlayer after
        // the hammer finishes, until the price animation clears it.
        val layoutParams = svgaPlayer.layoutParams as RelativeLayout.LayoutParams
        layoutParams.height = dp2px(250, this)
        layoutParams.width = dp2px(250, this)
        svgaPlayer.layoutParams = layoutParams
        val parser = SVGAParser(this)
        parser.decodeFromAssets("hammer_v2.0.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                svgaPlayer.callback = object : SVGACallback {
                    override fun onFinished() {
                        // Only the anchor side's presenter sends the deal result when the hammer
                        // finishes; on other presenters the animation just ends.
                        if (livePresenter is LiveAnchorPresenter) {
                            livePresenter.requestSendDealResult()
                        }
                    }

                    override fun onStep(frame: Int, percentage: Double) {

                    }

                    override fun onRepeat() {
                    }

                    override fun onPause() {
                    }
                }
                svgaPlayer.setImageDrawable(drawable)
                svgaPlayer.startAnimation()
            }

            override fun onError() {
                AppLog.e("SVGA", "onError")
            }
        })
    }

    /**
     * Guarded by the flag, so a repeat call during the same countdown changes nothing.
     */
    private fun showEndAuction(){
        if(inEndAuctionStatus){
            return
        }
        mTvEndAuctionSecond.visibility = View.VISIBLE
        mTvEndAuctionMillis.visibility = View.VISIBLE
        findViewById<View>(R.id.tv_point).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_end_auction).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_second).visibility = View.VISIBLE
        inEndAuctionStatus = true

    }

    private fun hideEndAuction(){
        mTvEndAuctionSecond.visibility = View.GONE
        mTvEndAuctionMillis.visibility = View.GONE
        findViewById<View>(R.id.tv_point).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_end_auction).visibility = View.GONE
        findViewById<TextView>(R.id.tv_second).visibility = View.GONE
        inEndAuctionStatus = false

    }

    /**
     * The card gets the new deadline, and any price or hammer SVGA still playing is stopped. The
     * countdown is hidden and reappears once the remaining time again falls to 10 seconds or less.
     */
    override fun extendCountDown(deadLine: Long) {
        AppLog.i("拍卖延时","inEndAuctionStatus $inEndAuctionStatus")
        productCard.extendCountDown(deadLine)
        svgaPlayer.stopAnimation()
        hideEndAuction()
    }

    override fun onNewAudienceEnter(userName: String) {
        // Every call adds one, so the same viewer entering twice is counted twice.
        audienceCount++
        mTvRoomCount.text = audienceCount.toString()
    }

    override fun showWelcomeAnimator() {
        // A call made during a run is dropped here, but its name stays queued: the end listener
        // calls this method again, which drains the queue one name per run.
        if (mWelcomeAnimator.isRunning) {
            return
        }
        mWelcomeAnimator = AnimatorSet()
        mWelcomeAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                mTvWelcome.visibility = View.GONE
                showWelcomeAnimator()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {
                if (!isAudienceLayoutHide) {
                    mTvWelcome.visibility = View.VISIBLE
                }
            }
        })
        val name = if (selfWelcomeName == null) {
            // When the queue is empty, the method returns before start, so the loop of runs stops
            // until the next call.
            livePresenter.getWelcomeAudienceQueue().poll() ?: return
        } else {
            selfWelcomeName!!
        }.also { selfWelcomeName = null }
        val text = "欢迎${name}进入直播间"
        mTvWelcome.text = text
        val length = mTvWelcome.paint.measureText(text)
        //动画宽度
        val animatorWidth = length + dp2px(24, this)
        // The text slides from its own width plus 24 dp left of its layout spot to 16 dp right of
        // it, then back the same way.
        val holder = PropertyValuesHolder.ofFloat("translationX", -1 * animatorWidth, dp2px(16, this).toFloat())
        val holder2 = PropertyValuesHolder.ofFloat("translationX", dp2px(16, this).toFloat(), -1 * animatorWidth)
        val animator1 = ObjectAnimator.ofPropertyValuesHolder(mTvWelcome, holder)
        val animator2 = ObjectAnimator.ofPropertyValuesHolder(mTvWelcome, holder2)
        animator1.duration = 500
        animator2.duration = 500
        // after(1500) and after(animator1) both start at time 0, so the slide-out runs from 1500
        // to 2000 ms: in during 0–500, then held until 1500.
        mWelcomeAnimator.play(animator2).after(1500).after(animator1)
        mWelcomeAnimator.start()


    }

    override fun showBidAnimator(name: String, price: String) {
        // Unlike the queued banners, a new bid replaces the one on screen. Cancelling the old set
        // runs its end listener, which hides the text, before the new set shows it again.
        if (mBidAnimator.isRunning) {
            mBidAnimator.cancel()
        }
        mBidAnimator = AnimatorSet()
        mBidAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                mTvBid.visibility = View.GONE

            }

            override fun onAnimationStart(animation: Animator) {
                mTvBid.visibility = View.VISIBLE
            }
        })
        val text = "${name}出价￥$price"
        val length = mTvBid.paint.measureText(text)
        //动画宽度
        val animatorWidth = length + dp2px(24, this)
        val color = ContextCompat.getColor(this, R.color.black)
        val stringBuilder = SpannableString(text)
        // Colours everything after the name in black. For name "Ann" and price "88", the text
        // "Ann出价￥88" has 8 characters and the span covers 3 to 8.
        stringBuilder.setSpan(ForegroundColorSpan(color), name.length, text.length, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
        mTvBid.text = stringBuilder
        val holder = PropertyValuesHolder.ofFloat("translationX", -1 * animatorWidth, 0f)
        val holder2 = PropertyValuesHolder.ofFloat("translationX", 0f, -1 * animatorWidth)
        val animator1 = ObjectAnimator.ofPropertyValuesHolder(mTvBid, holder).apply {
            this.duration = 500
            interpolator = AccelerateDecelerateInterpolator()
        }
        val animator2 = ObjectAnimator.ofPropertyValuesHolder(mTvBid, holder2).apply {
            this.duration = 500
            interpolator = AccelerateDecelerateInterpolator()
        }
        // The text slides in during 0–500 ms, stays until 10000 ms, and slides out by 10500 ms.
        mBidAnimator.play(animator2).after(10000).after(animator1)
        mBidAnimator.start()
    }

    /**
     * 展示拍卖品购买状态
     */
    override fun showBuyAnimator() {
        // Same queue-draining loop as the welcome banner, fed by getBuyMessageQueue.
        if (mBuyAnimator.isRunning) {
            return
        }
        mBuyAnimator = AnimatorSet()
        mBuyAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                mTvBuy.visibility = View.GONE
                showBuyAnimator()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {
                mTvBuy.visibility = View.VISIBLE
            }
        })
        val goods = livePresenter.getBuyMessageQueue().poll() ?: return
        val text = StringBuilder()
        // Buyer names longer than 4 characters and goods names longer than 6 are cut and given
        // dots. For example, "Alexander" and "VintageWatch" give "Alex..购买了Vintag...商品".
        if (goods.name.length > 4) {
            text.append(goods.name!!.substring(0, 4))
            text.append("..")
        } else {
            text.append(goods.name)
        }
        text.append("购买了")
        if (goods.goods_name.length > 6) {
            text.append(goods.goods_name!!.substring(0, 6))
            text.append("...")
        } else {
            text.append(goods.goods_name)
        }
        text.append("商品")
        mTvBuy.text = text
        val length = mTvBuy.paint.measureText(text.toString())
        //动画宽度
        val animatorWidth = length + dp2px(24, this)
        val holder = PropertyValuesHolder.ofFloat("translationX", -1 * animatorWidth, dp2px(16, this).toFloat())
        val holder2 = PropertyValuesHolder.ofFloat("translationX", dp2px(16, this).toFloat(), -1 * animatorWidth)
        val animator1 = ObjectAnimator.ofPropertyValuesHolder(mTvBuy, holder)
        val animator2 = ObjectAnimator.ofPropertyValuesHolder(mTvBuy, holder2)
        animator1.duration = 500
        animator2.duration = 500
        // The text slides in during 0–500 ms, stays until 2000 ms, and slides out by 2500 ms.
        mBuyAnimator.play(animator2).after(2000).after(animator1)
        mBuyAnimator.start()
    }

    /**
     * Same loop and timing as the buy banner, fed by getPayMessageQueue, with only the payer's
     * name cut to 4 characters.
     */
    override fun showPayAnimator() {
        if (mPayAnimator.isRunning) {
            return
        }
        mPayAnimator = AnimatorSet()
        mPayAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                mTvPay.visibility = View.GONE
                showPayAnimator()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {
                mTvPay.visibility = View.VISIBLE
            }
        })
        val goods = livePresenter.getPayMessageQueue().poll() ?: return
        val text = StringBuilder()
        if (goods.name.length > 4) {
            text.append(goods.name!!.substring(0, 4))
            text.append("..")
        } else {
            text.append(goods.name)
        }
        text.append("已完成拍品订单支付")
        mTvPay.text = text
        val length = mTvPay.paint.measureText(text.toString())
        //动画宽度
        val animatorWidth = length + dp2px(24, this)
        val holder = PropertyValuesHolder.ofFloat("translationX", -1 * animatorWidth, dp2px(16, this).toFloat())
        val holder2 = PropertyValuesHolder.ofFloat("translationX", dp2px(16, this).toFloat(), -1 * animatorWidth)
        val animator1 = ObjectAnimator.ofPropertyValuesHolder(mTvPay, holder)
        val animator2 = ObjectAnimator.ofPropertyValuesHolder(mTvPay, holder2)
        animator1.duration = 500
        animator2.duration = 500
        mPayAnimator.play(animator2).after(2000).after(animator1)
        mPayAnimator.start()
    }

    override fun hideProductCard() {
        productCard.visibility = View.GONE
    }

    override fun getLiveRoomNum(): String? {
        // Returns the raw roomNum, not the value with 10000 added that is shown on screen.
        return livePresenter.liveInfo?.roomNum
    }

    /**
     * @param timeMillis 格式化时间
     */
    fun getFormatHMS(timeMillis: Long): String {
        // The millis are formatted in UTC so they read as elapsed time: 3723000 gives "01:02:03".
        // Hours wrap at 24, so 90000000 (25 h) gives "01:00:00".
        val formatter = SimpleDateFormat("HH:mm:ss")
        formatter.timeZone = TimeZone.getTimeZone("Etc/UTC")
        return formatter.format(timeMillis)
    }

    override fun onStop() {
        AppLog.i("LiveActivity", "")
        super.onStop()
        // Stops the welcome and bid sets when the activity leaves the screen. Their listeners are
        // removed so later animation events do not reach these views; the welcome set's go first,
        // so its end does not start the next name, and its text is hidden here instead.
        mWelcomeAnimator.removeAllListeners()
        if (mWelcomeAnimator.isRunning) {
            mWelcomeAnimator.cancel()
            mTvWelcome.visibility = View.GONE
        }
        // Unlike the welcome set, the bid set is cancelled before its listeners are removed, so
        // the cancel still runs its end listener and the bid text is hidden.
        if (mBidAnimator.isRunning) {
            mBidAnimator.cancel()
        }
        mBidAnimator.removeAllListeners()
    }

    override fun onRestart() {
        super.onRestart()
        // Resumes the queued welcome names stopped in onStop.
        showWelcomeAnimator()
    }

    override fun onDestroy() {
        super.onDestroy()
        livePresenter.detachView()
    }

}
