/*
 * Refreshes the access token, then loads a url into the fragment's web view with auth headers. The
 * refresh reply is parsed as IMHttpResult, and a new token is stored only when its code is "1".
 * Both tokens are then read back from preferences, and the page load is posted to the UI thread.
 */
package com.lordefen.ohhongmu.view.fragment

import app.net.request.HttpRequestManager
import app.util.IMHttpResult
import app.util.PreferenceHelper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException

class RegisterHandlerRunnable(private val handler: RegisterHandler, val url: String?) :Runnable {

    override fun run() {
        try {
            // The response is returned directly, so run blocks on whatever thread started it.
            val response = HttpRequestManager.getInstance().refreshAccessToken(0)
            // A missing body makes !! throw, and the catch turns that into a log entry.
            val result = JSON.parseObject(response.body()!!.string(), IMHttpResult::class.java)
            if (result.code == "1") {
                PreferenceHelper.getInstance().updateAccessToken(result.data.access_token)
            }
            // The headers are read after the update, so a successful refresh sends the new token
            // and any other code reuses the stored one. Absent values are sent as empty strings.
            val headerKV = HashMap<String, String>()
            headerKV["mbcore-auth-token"] = PreferenceHelper.getInstance().getValueFromPreferences("mbcore-auth-token", "")
            headerKV["mbcore-access-token"] = PreferenceHelper.getInstance().getValueFromPreferences("mbcore-access-token", "")
            headerKV["appid"] = "YOUR_APP_ID"
            // A null url still refreshes the token but loads nothing.
            if (url == null) return
            if (handler.fragment.getActivity() == null) return
            handler.fragment.activity?.runOnUiThread(object :Runnable{
                override fun run() {
                    WebFragment.getWebView(handler.fragment).loadUrl(url, headerKV)
                }
            })
        } catch (e : Exception) {
            // A failed or unparseable refresh is logged to the page log and the url is not loaded.
            handler.fragment.addJSLog("refresh failed", e.toString())
        }
    }
}
