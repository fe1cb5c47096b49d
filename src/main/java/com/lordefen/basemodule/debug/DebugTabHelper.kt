/*
 * Shows a floating debug button and a debug panel from the tag_debug layout as application-overlay
 * windows. Both are added in init, so the panel is visible as soon as init returns. Each click on
 * the button then removes or re-adds the same panel view with the same layout params. The
 * clickCount field tracks which of the two the next click does. TYPE_APPLICATION_OVERLAY windows
 * need the system overlay permission, and addView fails without it.
 */
package com.lordefen.basemodule.debug

import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.lordefen.ohhongmu.R
import app.util.LogUtils
import app.util.DensityUtils
import app.util.DensityUtils.getScreenHeight

/**
 * debug tab
 * */
object DebugTabHelper {

    const val TYPE_DEBUG = "debug"    // 调试
    const val TYPE_LOG = "log"        // 日志
    const val TYPE_REQUEST = "request"  //接口请求
    const val TYPE_JSON = "json"      //格式化JSON
    const val TYPE_TEST = "test"       //UI测试工具
    const val TYPE_WEB = "web"        // WEB

    /**
     * log tag
     * */
    private var tag = "debug"

    /**
     * Odd means the panel is attached, so the next click removes it. It starts at 1 because init
     * adds the panel before any click.
     */
    private var clickCount = 1

    /**
     * 浮动的debug按钮
     * */
    private lateinit var debugButton: FloatingDebugButton

    /**
     * 调试窗口
     * */
    private lateinit var windowManager: WindowManager

    fun init(context: Context) {
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // button
        debugButton = FloatingDebugButton(context)

        val buttonParams = WindowManager.LayoutParams()
        buttonParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        buttonParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        // Each dp value is converted for the device density, so the button is a 32dp square.
        buttonParams.width = DensityUtils.dp2px(context, 32f)
        buttonParams.height = DensityUtils.dp2px(context, 32f)
        buttonParams.format = PixelFormat.TRANSLUCENT
        // With LEFT|TOP gravity, the x and y fields are pixel offsets from the screen's top-left
        // corner.
        buttonParams.gravity = Gravity.LEFT or Gravity.TOP
        windowManager.addView(debugButton, buttonParams)

        // 展开的调试布局
        val expandDebugLayout = LayoutInflater.from(context).inflate(R.layout.tag_debug, null, false)

        val tabParams = WindowManager.LayoutParams()
        tabParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        tabParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        tabParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        tabParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        tabParams.format = PixelFormat.TRANSLUCENT
        tabParams.gravity = Gravity.LEFT or Gravity.TOP
        // Measuring with UNSPECIFIED gives the panel's natural height before it is attached. That
        // height is needed to centre it vertically.
        expandDebugLayout.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        LogUtils.defaultLog("getScreenHeight", getScreenHeight(context).toString() + " mesaureHeight : " + expandDebugLayout.measuredHeight)
        // For example, a 1920px screen and a 600px panel give y = (1920 - 600) / 2 = 660.
        tabParams.y = (getScreenHeight(context) - expandDebugLayout.measuredHeight) / 2
        tabParams.windowAnimations = R.style.DebugExpandLayoutAnimate

        // Adding the panel here is why clickCount starts at 1.
        windowManager.addView(expandDebugLayout, tabParams)

        // 每次点击切换调试布局的显示与隐藏
        debugButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Trace: click 1 (count 1) removes the panel, click 2 (count 2) re-adds it, click
                // 3 removes it again. Re-adding reuses tabParams, so the panel returns to the same
                // centred spot.
                if (clickCount % 2 == 1) {
                    windowManager.removeView(expandDebugLayout)
                } else {
                    windowManager.addView(expandDebugLayout, tabParams)
                }
                clickCount++
            }
        })
    }

}
