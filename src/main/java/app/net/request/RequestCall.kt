/*
 * Wraps one HTTP request described by a BaseRequest and runs it through the OkHttp clients held by
 * an MbcRequest. buildCall turns the request into an OkHttp Call. The typed subscribe,
 * subscribeWithString and excute each call it first, so request and call stay null until one of
 * them runs. The typed subscribe feeds the call into an Observable, moves results to the main
 * thread and parses each body string into T.
 */
package app.net.request

import app.rx.RxTransformers
import app.user.BaseResponse
import app.util.ApiConfig
import app.util.LogUtils
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

/**
 * Description: 一个请求封装
 */
class RequestCall(var client: BaseRequest, var mbcRequest: MbcRequest) {
    var request: Request? = null
    var call: Call? = null

    var timeStamp: Long = System.currentTimeMillis()

    var response: String? = null
    var observable: Observable<String>? = null

    fun buildCall() {
        request = client.generateRequest()
        // request type 1 uses the authorized client, anything else the access client
        when (client.requestType) {
            BaseRequest.REQUEST_TYPE_AUTH -> {
                call = mbcRequest.authClient.newCall(request!!)
            }
            else -> {
                call = mbcRequest.accessClient.newCall(request!!)
            }
        }
    }

    fun getFullUrl(): String {
        var fullUrl = StringBuilder()
        fullUrl.append(client.url)
        fullUrl.append("?")
        var mapHeader = client.header
        // Headers come first, then params, each in descending key order and followed by '&'; for
        // example, url "u", header {b=1} and params {a=2} give "u?b=1&a=2&".
        mapHeader.keys.sortedDescending().forEach { key ->
            fullUrl.append("$key=${mapHeader[key]}&")
        }
        var mapParams = client.params
        mapParams.keys.sortedDescending().forEach { key ->
            fullUrl.append("$key=${mapParams[key]}&")
        }
        var fullUrlString = fullUrl.toString()
        LogUtils.defaultLog("fullUrl", fullUrlString)
        // Drops the final character, which is the trailing '&', or the '?' when both maps are
        // empty; the logged string above still carries it.
        return fullUrlString.substring(0, fullUrlString.length - 1)
    }

    /**
     * The function is inline so that T stays reified, which T::class.java needs to parse the body.
     */
    inline fun <reified T : BaseResponse> subscribe(onNext: Consumer<in BaseResponse>) {
        buildCall()
        mbcRequest.run {
            // Inside run, this@run is mbcRequest, which is passed to CallSubscriber along with
            // this RequestCall.
            Observable.create(CallSubscriber(this@run, this@RequestCall))
                .compose(RxTransformers.toMainThread())
                .map { string ->
                    ApiConfig.parseJSON(string, T::class.java)
                }
                .subscribe(onNext, defaultErrorHandler)
        }

    }

    fun subscribeWithString(onNext: Consumer<String>) {
        buildCall()
        mbcRequest.executeWithString(this, onNext)
    }

    fun excute(): RequestCall{
        buildCall()
        observable = mbcRequest.execute(this)
        return this
    }

    fun <T : BaseResponse> map(clazz: Class<T>) {
        observable?.map {  }
    }

    fun subscribe(onNext: Consumer<Response>, onError: Consumer<Exception>) {
    }

    fun subscribe(onNext: Consumer<Response>, onError: Consumer<Exception>, onSubscribe: Consumer<String>) {
    }
}
