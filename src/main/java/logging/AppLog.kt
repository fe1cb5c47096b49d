package logging

import android.util.Log

/**
 * Logcat for the live rooms: the caller's tag and text under one tag. Callers reach it as
 * AppLog.i, AppLog.logger.i or AppLog.instance.i (INSTANCE from Java).
 */
object AppLog {
    val logger: AppLog
        get() = this

    val instance: AppLog
        get() = this

    @JvmStatic
    fun i(tag: String, msg: String?) {
        Log.i("MBC-live", "$tag: $msg")
    }

    @JvmStatic
    fun d(tag: String, msg: String?) {
        Log.d("MBC-live", "$tag: $msg")
    }

    @JvmStatic
    fun e(tag: String, msg: String?) {
        Log.e("MBC-live", "$tag: $msg")
    }
}
