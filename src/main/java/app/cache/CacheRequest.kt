package app.cache

import app.net.request.RequestCall

/**
 * A store of answered requests, keyed by the request's full URL (url, headers and params).
 */
interface CacheRequest {

    /** The stored answer to a request like this one, or null when there is none. */
    fun searchRequest(requestCall: RequestCall): RequestCall?

    fun saveRequest(requestCall: RequestCall)
}
