package app.net.request

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * The source of RequestCall.subscribe: like MbcRequest.execute, it emits the cached response first
 * when the request may be cached, then runs the call and emits (and caches) the server's answer.
 */
class CallSubscriber(private val mbcRequest: MbcRequest, private val requestCall: RequestCall) : ObservableOnSubscribe<String> {

    override fun subscribe(emitter: ObservableEmitter<String>) {
        if (requestCall.client.cacheAble) {
            mbcRequest.searchLocalResult(requestCall)?.let { emitter.onNext(it) }
        }
        val result = requestCall.call?.execute()?.body()?.string()
        requestCall.response = result
        mbcRequest.saveLocalResult(requestCall)
        emitter.onNext(result ?: "")
        emitter.onComplete()
    }
}
