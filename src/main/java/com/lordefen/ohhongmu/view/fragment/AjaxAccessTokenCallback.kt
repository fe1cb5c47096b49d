/*
 * Relays an OkHttp reply to a JavaScript bridge callback. The body is read on OkHttp's thread and
 * checked with the fragment's checkCode. When checkCode returns true, the app goes to the login
 * route and the page gets no answer. Otherwise the body, or the exception text on failure, is
 * passed to the page on the UI thread.
 */
package com.lordefen.ohhongmu.view.fragment

import com.lordefen.basemodule.jsbridge.CallBackFunction
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import com.alibaba.android.arouter.launcher.ARouter

class AjaxAccessTokenCallback(
        private val fragment: WebFragment,
        private val function: CallBackFunction) : Callback {

    override fun onResponse(call: Call, response: Response) {
        // The body is read before the early returns, and a missing body stays null so that "{}" is
        // sent later.
        val responseStr = response.body()?.string()

        // A detached fragment gets nothing, and the body is discarded.
        if (fragment.getActivity() == null) return
        if (fragment.checkCode(responseStr)) {
            ARouter.getInstance().build("/login/LoginActivity").navigation()
            return
        }
        // OkHttp calls back on a background thread, so the JS callback is posted to the UI thread.
        fragment.activity?.runOnUiThread(object:Runnable {
            override fun run() {
                function.onCallBack(responseStr?:"{}")
            }
        })
    }

    override fun onFailure(call: Call, e: IOException) {
        // No attached check is made first, so with no activity the error is dropped.
        fragment.activity?.runOnUiThread(object:Runnable {
            override fun run() {
                function.onCallBack(e.toString())
            }
        })
    }
}
