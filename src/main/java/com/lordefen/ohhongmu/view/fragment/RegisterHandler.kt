package com.lordefen.ohhongmu.view.fragment

import com.lordefen.basemodule.jsbridge.CallBackFunction
import com.lordefen.basemodule.jsbridge.JsBridgeHandler

/**
 * The page's "refreshToken" {url}: renews the access token off the main thread, then loads url
 * (when given) with the login headers (RegisterHandlerRunnable).
 */
class RegisterHandler(val fragment: WebFragment) : JsBridgeHandler {

    override fun handler(data: String?, callBackFunction: CallBackFunction?) {
        Thread(RegisterHandlerRunnable(this, WebFragment.params(data).getString("url"))).start()
    }
}
