/*
 * Gives app screens shared behavior: each instance finishes itself on the local session-end
 * broadcast, and offers status-bar styling, one reusable toast, keyboard hiding and a back
 * handler. resultCode turns a response code and message into user feedback. For codes containing
 * "403.2" it also clears push, login and analytics state before opening the login route.
 */
package com.lordefen.basemodule.common

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.lordefen.ohhongmu.R
import app.util.ApiConfig
import app.util.PreferenceHelper
import cn.jpush.android.api.JPushInterface
import com.umeng.analytics.MobclickAgent
import com.alibaba.android.arouter.launcher.ARouter

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {

    /**
     * Reused by showToast so a new message replaces the shown text instead of queueing another
     * toast; created on the first non-empty message.
     */
    private var mToast: Toast? = null
    /**
     * Not set here; hideSoftKeyboard does nothing until a subclass assigns it.
     */
    var inputMethodManager: InputMethodManager? = null

    // A session that ends (IMHelper's forced offline) closes every screen of it; the main screen
    // opens login.
    private val sessionEnd = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(this).registerReceiver(sessionEnd, IntentFilter(CommonKeys.mainFinishAction))

        setTheme(R.style.AppTheme)
    }

    override fun onDestroy() {
        // Without this the local broadcast manager would keep the destroyed activity reachable
        // through sessionEnd.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sessionEnd)
        super.onDestroy()
    }

    fun hideStateBar() {
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window: Window = window
            val attributes: WindowManager.LayoutParams = window.attributes
            val flagTranslucentStatus =
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            // ORs the flag in so flags already on the window stay set.
            attributes.flags = attributes.flags or flagTranslucentStatus
        }
    }

    fun transparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView: View = window.decorView
            // Lets content lay out beneath the status bar; assigning replaces any system UI flags
            // set earlier on the decor view.
            val option: Int = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            decorView.systemUiVisibility = option
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    fun showToast(text: String) {
        // Calls from other threads repost themselves to the UI thread; empty text is dropped.
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) runOnUiThread { showToast(text) } else if (!TextUtils.isEmpty(text)) {
            if (mToast == null) {
                mToast = Toast.makeText(applicationContext, text, Toast.LENGTH_SHORT)
            } else {
                mToast!!.setText(text)
            }
            mToast!!.show()
        }
    }

    /**
     * 软键盘处理
     */
    protected open fun hideSoftKeyboard() {
        val softInputMode = window.attributes.softInputMode
        // Skipped when the window keeps the keyboard hidden; a focused view supplies the window
        // token.
        if (softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (currentFocus != null && inputMethodManager != null)
                inputMethodManager!!.hideSoftInputFromWindow(
                    currentFocus!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
        }
    }

    open fun back(v: View) {
        finish()
    }
    protected fun resultCode(code:String,result:String){
        // Substring match, unlike the equality checks below. Example: code "403.2" with an empty
        // result skips the toast, then clears notifications and stops push. It also resets the
        // stored alias flag, login flag and auth token, signs the analytics profile off and opens
        // the login route.
        if (code.contains("403.2")) {
            if (!result.isEmpty()) {
                showToast(result)
            }
            JPushInterface.clearAllNotifications(applicationContext)
            JPushInterface.stopPush(applicationContext)
            PreferenceHelper.getInstance().setValueToBoolean("Jpush_alisa", false)
            PreferenceHelper.getInstance().setValueToInt("is_logining", 0)
            PreferenceHelper.getInstance().setValueToPreferences("mbcore-auth-token", "")
            MobclickAgent.onProfileSignOff()
            ARouter.getInstance().build("/login/LoginActivity")
                .navigation()
        } else {
            // "error" and "-1" log the raw result and show the generic busy message; any other
            // code shows result itself, and showToast ignores it when empty.
            if (code == "error") {
                Log.e("base", result)
                showToast(ApiConfig.busyMessage)
            } else {
                if (code=="-1"){
                    Log.e("-1",result)
                    showToast(ApiConfig.busyMessage)
                }else{
                    showToast(result)
                }
            }
        }
    }
}
