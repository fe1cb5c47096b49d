/*
 * Shows one product or auction item as a draggable card in a live room: a price line above, then
 * an image, a countdown strip and a buy or bid button. Callers bind an AuctionInfo through
 * showAsAudience or showAsAnchor. Both first cancel the previous countdown thread, the price and
 * bid-count subscriptions and any pending start runnable, then pick a state method by the item's
 * type. In the auctioning state a background thread decrements remainingTime and posts text and
 * listener calls through the main-thread handler. Detaching stops the thread, disposes the
 * subscriptions and drops all listeners.
 */
package com.lordefen.livemodule.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lordefen.basemodule.widget.IconTextView
import livemodule.bean.AuctionInfo
import com.lordefen.ohhongmu.utils.LogIM
import app.util.DensityUtils
import app.util.dp2px
import logging.AppLog
import io.reactivex.disposables.Disposable
import com.lordefen.ohhongmu.R

/**
 * The parent must give this card RelativeLayout.LayoutParams, because onTouchEvent casts
 * layoutParams to that type when it checks the bottom margin.
 */
class ProductCard : RelativeLayout {

  private lateinit var container: RelativeLayout

  private lateinit var productImage: ImageView

  private lateinit var bidButton: Button

  private lateinit var priceText: TextView

  private lateinit var countDown: TextView

  private lateinit var countDownShadow: View

  private lateinit var auctionIcon: IconTextView

  /**
   * True once the auction has at least one bid. It starts from auctionTimes, the bid-count
   * subscription updates it, and it gates countDownListener in the countdown loop.
   */
  private var isBid = false

  /**
   * Price subscription of the auctioning state. It is disposed before each rebind and on detach.
   */
  var dispose: Disposable? = null

  var timesDispose: Disposable? = null

  var boundary: IntArray? = null

  /**
   * Must be set by the caller. With the default 0 the lower drag limit is negative, so every move
   * is refused.
   */
  var screenHeight: Int = 0

  /**
   * Y of the last ACTION_DOWN in the card's own coordinates, shared by onInterceptTouchEvent and
   * onTouchEvent.
   */
  private var touchStartY: Float = 0F

  /**
   * Main-looper handler that runs UI updates from the countdown thread and the delayed switch to
   * auctioning.
   */
  private var handler = Handler(Looper.getMainLooper())

  /**
   * Milliseconds left. The main thread writes it in showAsAuctioning and extendCountDown, and the
   * countdown thread decrements it; both callers set it before startCountDown, so the initial 9000
   * is never counted down.
   */
  private var remainingTime: Long = 9000

  private var countDownThread: Thread? = null

  /**
   * Kept so that a rebind or detach can remove the pending switch from waiting to auctioning.
   */
  private var auctionStartRunnable: Runnable? = null

  /**
   * 事件处理
   */
  private var bidListener: (() -> Unit)? = null

  /**
   * Invoked on the main thread at most once per countdown run, when remainingTime lands in
   * 14991..15000 and the auction has a bid.
   */
  private var countDownListener: (() -> Unit)? = null

  /**
   * Invoked on every tick during the last ten seconds, with remainingTime clamped at zero.
   */
  private var endAuctionListener: ((Long) -> Unit)? = null

  /**
   * Invoked after the countdown has ended and three more seconds passed without an interruption.
   */
  private var auctionEndListener: (() -> Unit)? = null

  constructor(context: Context?) : this(context, null, 0)

  constructor(context: Context?, attrs: AttributeSet) : this(context, attrs, 0)

  constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    // live_type falls back to 0 when the attribute is absent.
    val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.ProductCard)
    val attr = typedArray?.getInteger(R.styleable.ProductCard_live_type, 0)
    typedArray?.recycle()
    //初始化View
    bidButton = Button(context)
    // Fixed ids 1, 2 and 4 let the sibling rules ABOVE, ALIGN_BOTTOM and RIGHT_OF inside container
    // find these views, so they must stay distinct.
    bidButton.id = 1
    bidButton.textSize = 13f
    bidButton.visibility = View.GONE
    bidButton.setTextColor(context?.resources?.getColor(R.color.live_btn_text)!!)
    bidButton.setPadding(0, 0, 0, 0)
    val buttonLayoutParams = RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, 38.dp2px(context))
    buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)

    //图片
    productImage = ImageView(context)
    productImage.scaleType = ImageView.ScaleType.CENTER_CROP
    productImage.id = 2
    val imageLayoutParams = RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, 80.dp2px(context))
    imageLayoutParams.addRule(RelativeLayout.ABOVE, bidButton.id)

    // The card draws nothing of its own; only its children draw.
    setWillNotDraw(true)

    container = RelativeLayout(context)
    container.id = UiConstants.ID_CONTAINER

    val cardWidthParams: RelativeLayout.LayoutParams
    // Type 0 gets 118dp, room for the 80dp image plus the 38dp button. Any other type gets 80dp,
    // the image alone.
    if (attr != null && attr == 0) {
      cardWidthParams = RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT, 118.dp2px(context))
    } else {
      cardWidthParams = RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT, 80.dp2px(context))
    }
    cardWidthParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
    cardWidthParams.leftMargin = 5.dp2px(context)
    cardWidthParams.rightMargin = 5.dp2px(context)
    cardWidthParams.bottomMargin = 6.dp2px(context)
    cardWidthParams.topMargin = 7.dp2px(context)

    countDown = TextView(context)
    countDown.textSize = 11f
    countDown.setTextColor(ContextCompat.getColor(context, R.color.white))

    auctionIcon = IconTextView(context)
    auctionIcon.id = 4
    auctionIcon.setText(context?.getString(R.string.icon_chat_menu_auction) + " ")
    auctionIcon.textSize = 11f
    auctionIcon.setTextColor(ContextCompat.getColor(context, R.color.white))
    val iconLayoutParams = RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
    iconLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, productImage.id)
    iconLayoutParams.leftMargin = DensityUtils.dp2px(context, 12.5f)
    iconLayoutParams.bottomMargin = 2.dp2px(context)
    val downTimerLayoutParams = RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
    downTimerLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, productImage.id)
    downTimerLayoutParams.addRule(RelativeLayout.RIGHT_OF, auctionIcon.id)
    downTimerLayoutParams.bottomMargin = 2.dp2px(context)
    countDownShadow = View(context)
    countDownShadow.background = ContextCompat.getDrawable(context, R.drawable.live_count_down_bg)
    val shadowLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 15.dp2px(context))
    shadowLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, productImage.id)

    // Add order sets drawing order, so the countdown text and icon draw on top of the 15dp shadow
    // band at the image's bottom edge.
    container.addView(bidButton, buttonLayoutParams)
    container.addView(productImage, imageLayoutParams)
    container.addView(countDownShadow, shadowLayoutParams)
    container.addView(countDown, downTimerLayoutParams)
    container.addView(auctionIcon, iconLayoutParams)
    addView(container, cardWidthParams)

    priceText = TextView(context)
    priceText.gravity = Gravity.CENTER
    priceText.setTextColor(context?.resources?.getColor(R.color.live_trans_shop_start)!!)
    priceText.textSize = 15f

    val priceLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
    // Centering the price above the card body relies on container having UiConstants.ID_CONTAINER
    // as its id.
    priceLayoutParams.addRule(RelativeLayout.ABOVE, container.id)
    priceLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
    addView(priceText, priceLayoutParams)
  }

  /**
   * Leaves taps to the children, the image and the button. Once the finger has moved more than 7
   * px vertically from the down point it takes the gesture, and onTouchEvent gets the following
   * moves.
   */
  override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
    var retValue = false
    when (event?.action) {
      MotionEvent.ACTION_DOWN -> {
        touchStartY = event.y
      }
      MotionEvent.ACTION_MOVE -> {
        val moveY = event.y - touchStartY
        AppLog.d("productMove", "moveY " + moveY)
        if (Math.abs(moveY) > 7) {
          retValue = true
        }
      }
    }
    return retValue
  }

  /**
   * Drags the card vertically. A move is refused with false if it would put the top above 70dp, or
   * the bottom plus its bottom margin within 50dp of screenHeight; otherwise translationY grows by
   * moveY. event.y is relative to the card, so after the shift the finger is back at touchStartY
   * and moveY is the step since the last move.
   */
  override fun onTouchEvent(event: MotionEvent?): Boolean {
    LogIM.d("Card位置", "x : " + event?.x + " y : " + event?.y)
    var resultValue = true
    when (event?.action) {
      MotionEvent.ACTION_DOWN -> {
        touchStartY = event.y
      }
      MotionEvent.ACTION_MOVE -> {
        val moveY = event.y - touchStartY
        AppLog.d("滑动距离", touchStartY.toString())
        if (y + moveY < DensityUtils.dp2px(context, 70f) ||
            y + moveY > screenHeight - DensityUtils.dp2px(context, 50f) - height - (layoutParams as LayoutParams).bottomMargin) {
          resultValue = false
        } else {
          translationY = translationY + moveY
          resultValue = true
        }
      }
    }
    return resultValue
  }

  fun showAsAudience(auctionInfo: AuctionInfo) {
    bidButton.visibility = View.VISIBLE
    // Tears down the previous binding so a reused card stops updating from the old item.
    if (countDownThread != null) {
      countDownThread?.interrupt()
    }
    dispose?.dispose()
    timesDispose?.dispose()
    auctionStartRunnable?.let { handler.removeCallbacks(it) }
    Glide.with(context).load(auctionInfo.imageUrl).into(productImage)
    productImage.setOnClickListener(AudienceImageClickListener(auctionInfo))
    // The price is shown with two decimals, e.g. 12.5 shows as ￥ 12.50.
    priceText.text = "￥ ${String.format("%.2f", auctionInfo.price)}"
    // An unknown type matches no branch, so icon, countdown and button keep whatever the previous
    // binding left.
    when (auctionInfo.type) {
      ProductCard.TYPE_PRODUCT -> showAsProduct(auctionInfo, true)
      ProductCard.TYPE_PRODUCT_DOWN -> showAsProductDown(auctionInfo, true)
      ProductCard.TYPE_AUCTION_WAIT -> showAsAuctionWait(auctionInfo, true)
      ProductCard.TYPE_AUCTIONING -> showAsAuctioning(auctionInfo, true)
      ProductCard.TYPE_AUCTION_DONE -> showAsAuctionDone(auctionInfo, true)
      ProductCard.TYPE_AUCTION_FAILED -> showAsAuctionFailed(auctionInfo, true)
    }
  }

  /**
   * Does the same teardown and dispatch as showAsAudience, but the button stays hidden, since
   * every state method guards its button setup with isAudience.
   */
  fun showAsAnchor(auctionInfo: AuctionInfo) {
    bidButton.visibility = View.GONE
    if (countDownThread != null) {
      countDownThread?.interrupt()
    }
    dispose?.dispose()
    timesDispose?.dispose()
    auctionStartRunnable?.let { handler.removeCallbacks(it) }
    priceText.text = "￥ ${String.format("%.2f", auctionInfo.price)}"
    Glide.with(context).load(auctionInfo.imageUrl).into(productImage)
    productImage.setOnClickListener(AnchorImageClickListener(auctionInfo))
    when (auctionInfo.type) {
      ProductCard.TYPE_PRODUCT -> showAsProduct(auctionInfo, false)
      ProductCard.TYPE_PRODUCT_DOWN -> showAsProductDown(auctionInfo, false)
      ProductCard.TYPE_AUCTION_WAIT -> showAsAuctionWait(auctionInfo, false)
      ProductCard.TYPE_AUCTIONING -> showAsAuctioning(auctionInfo, false)
      ProductCard.TYPE_AUCTION_DONE -> showAsAuctionDone(auctionInfo, false)
      ProductCard.TYPE_AUCTION_FAILED -> showAsAuctionFailed(auctionInfo, false)
    }
  }

  /**
   * Product
   */
  private fun showAsProduct(grabProduct: AuctionInfo, isAudience: Boolean) {
    auctionIcon.visibility = View.INVISIBLE
    countDown.visibility = View.INVISIBLE
    countDownShadow.visibility = View.INVISIBLE

    if (isAudience) {
      bidButton.text = "立即购买"
      bidButton.isClickable = true
      bidButton.setBackgroundColor(context?.resources?.getColor(R.color.live_btn_solid)!!)
      bidButton.setOnClickListener(BidClickListener(grabProduct))
    }
  }

  /**
   * Product Down
   */
  private fun showAsProductDown(grabProduct: AuctionInfo, isAudience: Boolean) {
    auctionIcon.visibility = View.INVISIBLE
    countDown.visibility = View.INVISIBLE
    countDownShadow.visibility = View.INVISIBLE

    if (isAudience) {
      bidButton.text = "已售罄"
      bidButton.isClickable = false
      bidButton.setBackgroundColor(context?.resources?.getColor(R.color.live_card_grey)!!)
    }
  }

  /**
   * Auction Wait
   */
  private fun showAsAuctionWait(grabProduct: AuctionInfo, isAudience: Boolean) {
    auctionIcon.visibility = View.VISIBLE
    countDown.visibility = View.VISIBLE
    countDownShadow.visibility = View.VISIBLE

    if (isAudience) {
      bidButton.text = "即将开始"
      bidButton.isClickable = false
      bidButton.setBackgroundColor(context?.resources?.getColor(R.color.live_card_grey)!!)
    }

    // Shows the item's duration, not the time left until the start, and this text is not refreshed
    // while waiting.
    countDown.text = grabProduct.duration.getRemainTime()
    //过了开始时间，把状态置为拍卖中
    val startRunnable = Runnable {
      showAsAuctioning(grabProduct, isAudience)
    }
    auctionStartRunnable = startRunnable
    // The delay is the time left until startTime, e.g. 5000 ms ahead switches to auctioning after
    // five seconds.
    handler.postDelayed(startRunnable, grabProduct.startTime - System.currentTimeMillis())
  }

  /**
   * Auctioning
   */
  private fun showAsAuctioning(grabProduct: AuctionInfo, isAudience: Boolean) {
    if (dispose != null) {
      dispose!!.dispose()
    }
    // Writing the type back means a later bind of the same object goes straight to this state.
    grabProduct.type = TYPE_AUCTIONING
    dispose = grabProduct.subscribePriceChange { price ->
      priceText.text = "￥ ${String.format("%.2f", price)}"
    }
    timesDispose?.dispose()
    timesDispose = grabProduct.subscribeBidTimeChange { bidValue ->
      isBid = bidValue
    }
    // Seeds isBid from the current bid count before any bid-count change arrives.
    isBid = grabProduct.auctionTimes != 0

    if (isAudience) {
      bidButton.text = "我要出价"
      bidButton.isClickable = true
      bidButton.setBackgroundColor(context?.resources?.getColor(R.color.live_btn_solid)!!)
      // The click only forwards to bidListener; with none set it does nothing.
      bidButton.setOnClickListener(object : OnClickListener {
        override fun onClick(v: View?) {
          if (bidListener != null) {
            bidListener?.invoke()
          }
        }
      })
    }

    auctionIcon.visibility = View.VISIBLE
    countDown.visibility = View.VISIBLE
    countDownShadow.visibility = View.VISIBLE

    remainingTime = grabProduct.stopTime - System.currentTimeMillis()
    // More than a day left shows whole days and starts no thread, e.g. 90,000,000 ms shows 1天后.
    // The countdown then starts only through extendCountDown or a rebind.
    if (remainingTime > 24 * 60 * 60 * 1000) {
      countDown.text = "${remainingTime / (24 * 60 * 60 * 1000)}天后"
    } else {
      startCountDown()
    }
  }

  /**
   * Auction Completed
   */
  private fun showAsAuctionDone(grabProduct: AuctionInfo, isAudience: Boolean) {
    auctionIcon.visibility = View.VISIBLE
    countDown.visibility = View.VISIBLE
    countDownShadow.visibility = View.VISIBLE
    countDown.text = "已成交"

    if (isAudience) {
      bidButton.text = "拍卖结束"
      bidButton.isClickable = false
      bidButton.setBackgroundColor(context?.resources?.getColor(R.color.live_card_grey)!!)
    }
  }

  private fun showAsAuctionFailed(grabProduct: AuctionInfo, isAudience: Boolean) {
    auctionIcon.visibility = View.VISIBLE
    countDown.visibility = View.VISIBLE
    countDownShadow.visibility = View.VISIBLE
    countDown.text = "已流拍"

    if (isAudience) {
      bidButton.text = "拍卖结束"
      bidButton.isClickable = false
      bidButton.setBackgroundColor(ContextCompat.getColor(context, R.color.live_card_grey))
    }
  }

  /**
   * Called by the countdown thread after its final wait, and post moves the work to the UI thread.
   * The button is ended only if time is up and it still shows the bid label, so a button showing
   * any other label, including the bidding text from setBidText, keeps it.
   */
  private fun notifyAuctionEnded() {
    AppLog.d("当前剩余时间", "$remainingTime")
    post {
      if (remainingTime <= 0 && bidButton.text == "我要出价") {
        bidButton.text = "拍卖结束"
        bidButton.isClickable = false
        bidButton.setBackgroundColor(context?.resources?.getColor(R.color.live_card_grey)!!)
      }
      if (auctionEndListener != null) {
        auctionEndListener?.invoke()
      }
    }
  }

  fun extendCountDown(deadLine: Long) {
    // deadLine is in seconds and is compared against milliseconds. startCountDown interrupts the
    // old thread first so that two threads never count down remainingTime together.
    remainingTime = deadLine * 1000 - System.currentTimeMillis()
    startCountDown()
  }

  /**
   * Interrupting first keeps at most one thread per card. Each pass shows remainingTime, then
   * subtracts the step and sleeps for it: 1000 ms above 30 s and 10 ms from 30 s down. For
   * example, 31000 shows 00:31 and drops to 30000; the next pass shows 00:30.00 and steps by 10.
   * The loop ends once remainingTime falls below -10 or the thread is interrupted.
   */
  private fun startCountDown() {
    countDownThread?.interrupt()
    countDownThread = Thread(Runnable {
      var interval: Long = 1000
      while ((remainingTime >= -10 && !Thread.currentThread().isInterrupted)) {
        try {
          // The text is computed here so that the posted block shows this pass's value.
          val timeText = remainingTime.getRemainTime()
          handler.post {
            countDown.text = timeText
          }
          if (remainingTime <= 30000) {
            interval = 10
          } else {
            interval = 1000
          }
          remainingTime -= interval
          if (remainingTime <= 10000) {
            handler.post {
              if (endAuctionListener != null) {
                // The posted block reads remainingTime when it runs on the main thread, not the
                // value from this pass.
                endAuctionListener?.invoke(if (remainingTime >= 0) remainingTime else 0)
              }
            }
          }
          // With 10 ms steps, a run that starts above 15 s lands exactly once in this ten-value
          // window, so the listener fires once per run, and only when a bid exists.
          if (isBid && remainingTime in 14991..15000) {
            handler.post {
              if (countDownListener != null) {
                countDownListener?.invoke()
              }
            }
          }
          Thread.sleep(interval)
        } catch (e: InterruptedException) {
          // sleep clears the interrupt flag when it throws. Setting it again lets the while
          // condition end the loop.
          Thread.currentThread().interrupt()
          AppLog.d("InterruptedException", e.toString())
        }
      }

      try {
        // After an interruption the restored flag makes this sleep throw at once, so
        // notifyAuctionEnded is skipped. Otherwise it runs three seconds after time ran out.
        Thread.sleep(3000)
        AppLog.d("CountDown", "3秒后未收到商品状态变更消息")
        notifyAuctionEnded()
      } catch (e: InterruptedException) {
        Thread.currentThread().interrupt()
        AppLog.d("InterruptedException", e.toString())
      }
    })
    countDownThread?.start()
  }

  /**
   * Joins the fields from toTimes according to times[3]. Code 0 gives three colon-separated
   * fields, 1 and 3 give two fields, and 2 gives seconds.hundredths. AbsoluteSizeSpan with one int
   * takes pixels, so the 9dp size for the last two characters is converted with dp2px.
   */
  private fun Long.getRemainTime(): SpannableString {
    val times = this.toTimes()
    val stringBuilder = when (times[3]) {
      "0" -> {
        StringBuilder().append(times[0]).append(":").append(times[1]).append(":").append(times[2])
      }
      "1" -> {
        StringBuilder().append(times[0]).append(":").append(times[1])
      }
      "2" -> {
        StringBuilder().append(times[0]).append(":").append(times[1]).append(".").append(times[2])
      }
      "3" -> {
        StringBuilder().append(times[0]).append(":").append(times[1])
      }
      else -> {
        StringBuilder().append("00:00")
      }
    }
    val spannableString = SpannableString(stringBuilder)
    if (times[3] == "2") {
      spannableString.setSpan(AbsoluteSizeSpan(DensityUtils.dp2px(context, 9f)), stringBuilder.length - 2, stringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    return spannableString
  }

  /**
   * Switches only from the bid label to the bidding label, so it has no effect in any other state;
   * cancelBidText does the reverse.
   */
  fun setBidText() {
    if (bidButton.text == "我要出价") {
      bidButton.text = "正在出价"
    }
  }

  fun cancelBidText() {
    if (bidButton.text == "正在出价") {
      bidButton.text = "我要出价"
    }
  }

  /**
   * 监听事件
   */
  fun setBidListener(block: () -> Unit) {
    this.bidListener = block
  }

  /**
   * Each setter replaces the previous listener, so only one listener of each kind is held.
   */
  fun setCountDownListener(block: () -> Unit) {
    this.countDownListener = block
  }

  fun setEndAuctionListener(block: (Long) -> Unit) {
    this.endAuctionListener = block
  }

  fun setAuctionEndListener(block: () -> Unit) {
    this.auctionEndListener = block
  }

  // times[3] selects the display format used by getRemainTime
  private fun Long.toTimes(): Array<String?> {
    val times = arrayOfNulls<String>(4)
    // Zero or less gives 00:00 with code 3.
    if (this <= 0) {
      times[0] = "00"
      times[1] = "00"
      times[3] = "3"
    } else if (this <= 30000) {
      // Up to 30000 ms gives seconds and hundredths with code 2, e.g. 12340 becomes 12 and 34,
      // shown as 00:12.34.
      val seconds = (this / 1000).toInt()
      val hundredths = (this % 1000 / 10).toInt()
      times[0] = "00"
      times[1] = seconds.formatTwoDigits()
      times[2] = hundredths.formatTwoDigits()
      times[3] = "2"
    } else if (this in 30001..3599999) {
      // Below an hour gives minutes and seconds with code 1, e.g. 45000 becomes 00:45.
      val min = (this / 1000 / 60).toInt()
      val second = (this / 1000 % 60).toInt()
      times[0] = min.formatTwoDigits()
      times[1] = second.formatTwoDigits()
      times[3] = "1"
    } else {
      val min = (this / 1000 / 60).toInt()
      if (min < 60) {
        val second = (this % 60).toInt()
        times[0] = "00"
        times[1] = min.formatTwoDigits()
        times[2] = second.formatTwoDigits()
        times[3] = "0"
      } else {
        // An hour or more gives hours, minutes and seconds with code 0. For example, 3723000 is 62
        // minutes, so 1 hour, 2 minutes and 3723 - 3600 - 120 = 3 seconds, shown as 01:02:03.
        val hours = min / 60
        val minute = min % 60
        val second = (this / 1000 - hours * 3600 - minute * 60).toInt()
        times[0] = hours.formatTwoDigits()
        times[1] = minute.formatTwoDigits()
        times[2] = second.formatTwoDigits()
        times[3] = "0"
      }
    }
    return times
  }

  /**
   * Pads 0 to 9 to two digits and leaves other values as they are, e.g. 5 gives 05 and 123 gives
   * 123.
   */
  private fun Int.formatTwoDigits(): String {
    return if (this < 0 || this > 9) {
      "" + this
    } else {
      "0$this"
    }
  }

  /**
   * After a detach the caller must set the listeners again if the card is attached again.
   */
  private fun removeAllListener() {
    bidListener = null
    countDownListener = null
    endAuctionListener = null
    auctionEndListener = null
  }

  /**
   * Besides the thread, detaching cancels the pending start switch and both subscriptions.
   */
  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // The countdown thread stops with the card, or it would count on after the room is left.
    countDownThread?.interrupt()
    auctionStartRunnable?.let { handler.removeCallbacks(it) }
    if (dispose != null) {
      dispose!!.dispose()
    }
    if (timesDispose != null) {
      timesDispose!!.dispose()
    }
    removeAllListener()
  }

  /**
   * Values of AuctionInfo.type that showAsAudience and showAsAnchor dispatch on.
   */
  companion object {
    const val TYPE_PRODUCT = 0

    const val TYPE_PRODUCT_DOWN = 1

    const val TYPE_AUCTION_WAIT = 2

    const val TYPE_AUCTIONING = 3

    const val TYPE_AUCTION_DONE = 4

    const val TYPE_AUCTION_FAILED = 5
  }
}
