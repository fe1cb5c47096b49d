/*
 * Logs the outcome of the deal-result POST that LivePresenter sends: the IOException on failure,
 * or the response body on success.
 */
package presenter

import logging.AppLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * 发送截拍消息回调
 */
class RequestSendDealResultCallback : Callback {
    override fun onFailure(call: Call, e: IOException) {
        AppLog.logger.e("请求发送截拍消息失败", e.toString())
    }

    override fun onResponse(call: Call, response: Response) {
        val responseString = response.body()?.string()
        AppLog.logger.e("请求发送截拍消息成功", responseString)
    }
}
