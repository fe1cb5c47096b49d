package app.util

import android.content.Context

/**
 * The Kotlin call forms of DensityUtils.dp2px: dp2px(16, context) and 16.dp2px(context).
 */
fun dp2px(dp: Int, context: Context?): Int = DensityUtils.dp2px(context, dp.toFloat())

@JvmName("intDp2px")
fun Int.dp2px(context: Context?): Int = DensityUtils.dp2px(context, toFloat())
