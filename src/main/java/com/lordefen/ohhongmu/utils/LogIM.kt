/*
 * Sends info, debug and error messages to the Android log under one shared tag, each prefixed by
 * the caller's tag.
 */
package com.lordefen.ohhongmu.utils

import android.util.Log

object LogIM {
    @JvmStatic
    fun i(tag: String, msg: String?) {
        Log.i("MBC-im", "$tag: $msg")
    }

    @JvmStatic
    fun d(tag: String, msg: String?) {
        Log.d("MBC-im", "$tag: $msg")
    }

    @JvmStatic
    fun e(tag: String, msg: String?) {
        Log.e("MBC-im", "$tag: $msg")
    }
}
