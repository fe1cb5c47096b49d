/*
 * Handles the reply like the access-token callback: a body that passes checkCode opens login, and
 * any other body goes to the page on the UI thread.
 */
package com.lordefen.ohhongmu.view.fragment

import com.lordefen.basemodule.jsbridge.CallBackFunction
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import com.alibaba.android.arouter.launcher.ARouter

class AjaxAuthTokenCallback(
        private val fragment: WebFragment,
        private val function: CallBackFunction) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        // The failure text is sent directly on OkHttp's calling thread, not posted to the UI
        // thread as in onResponse.
        function.onCallBack(e.toString())
    }

    override fun onResponse(call: Call, response: Response) {
        val responseStr = response.body()?.string()

        if (fragment.getActivity() == null) return
        // When this is true the JS callback is never answered.
        if (fragment.checkCode(responseStr)) {
            ARouter.getInstance().build("/login/LoginActivity").navigation()
            return
        }
        fragment.activity?.runOnUiThread(object:Runnable {
            override fun run() {
                function.onCallBack(responseStr?:"{}")
            }
        })
    }
}
