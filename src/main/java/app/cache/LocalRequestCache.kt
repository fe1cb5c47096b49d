/*
 * Stores and looks up request answers in a SQLite table through RequestCacheHelper, one row per
 * key from keyOf. saveRequest writes the request's URL, type, priority, params, headers, time
 * stamp and answer. searchRequest reads the time stamp and answer back into a fresh RequestCall.
 * Subclasses change only the key, as UserRequestCache does by prefixing the account.
 */
package app.cache

import android.content.ContentValues
import app.net.request.RequestCall

/**
 * The cache of requests made while nobody is logged in, in RequestCacheHelper's globalRequestCache
 * table: one row per full URL, replaced by each new answer.
 */
open class LocalRequestCache : CacheRequest {

    /** The row key of a request. */
    protected open fun keyOf(requestCall: RequestCall): String = requestCall.getFullUrl()

    /**
     * Returns null when no row matches or the row's response column is NULL. The key is bound
     * through ? rather than written into the SQL text.
     */
    override fun searchRequest(requestCall: RequestCall): RequestCall? {
        val db = RequestCacheHelper.get().readableDatabase
        db.rawQuery("SELECT timeStamp, response FROM globalRequestCache WHERE fullUrl = ?", arrayOf(keyOf(requestCall))).use { cursor ->
            if (!cursor.moveToFirst() || cursor.isNull(1)) return null
            // Builds a new call from the asked request's client and mbcRequest, so the caller's
            // object is left untouched.
            val cached = RequestCall(requestCall.client, requestCall.mbcRequest)
            // The stamp is stored as text: "12345" reads back as 12345, and NULL or unparseable
            // text reads back as 0.
            cached.timeStamp = cursor.getString(0)?.toLongOrNull() ?: 0L
            cached.response = cursor.getString(1)
            return cached
        }
    }

    override fun saveRequest(requestCall: RequestCall) {
        // Nothing is written for a call that has no answer.
        val response = requestCall.response ?: return
        val client = requestCall.client
        val values = ContentValues()
        values.put("fullUrl", keyOf(requestCall))
        values.put("timeStamp", requestCall.timeStamp.toString())
        values.put("url", client.url)
        values.put("type", client.requestType)
        values.put("priority", client.priority)
        values.put("params", client.paramsString)
        values.put("header", client.headerString)
        values.put("response", response)
        // replace inserts the row, or swaps out an existing row that conflicts with it on a unique
        // key of the table.
        RequestCacheHelper.get().writableDatabase.replace("globalRequestCache", null, values)
    }
}
