/*
 * Builds a 600×100 price image from a decimal string such as "12.50": a price icon, the integer
 * digits, then a point and only the decimal digits up to the last non-zero one. The row is centred
 * by treating the icon as 100 px and each kept digit as 58 px. drawDigits places the integer
 * digits one by one through recursion, each 58 px right of the last.
 */
package livechat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import app.util.BitmapLoader

/**
 * Renders [price] as a row of digit images behind a price icon. Trailing zero
 * decimals are left out, and the row is centred in the bitmap.
 */
fun getPriceAnimatorBitmap(context: Context, price: String): Bitmap? {
    val bitmap = Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // The branches below read split[1], so the price must contain a point followed by at least one
    // digit.
    val split = price.split(".")
    val point = BitmapLoader.getBitmapWithScale("num_point", context, 24)
    val priceIcon = BitmapLoader.getBitmapWithScale("price_icon", context, 76)
    // Picks how many decimals to draw: "12.35" draws two, "12.30" or "12.3" draws one, and "12.00"
    // draws none.
    if (split[1].length > 1 && split[1][1] != '0') {
        // Worked example for "12.35": length 5, four kept characters, start = (500 − 232) / 2 =
        // 134.
        val start = (600 - 100 - ((price.length - 1) * 58)) / 2
        canvas.drawBitmap(priceIcon, start.toFloat(), 0f, null)
        // The first digit is drawn at start + 76. The recursion then moves 58 px per digit, so
        // "12" puts its digits at 210 and 268 for start 134.
        drawDigits(
            context,
            canvas,
            split[0],
            1,
            start.toFloat(),
            BitmapLoader.getBitMapByDrawableName("num_" + split[0][0], context),
            76
        )
        // This lands 58 px after the last integer digit: 134 + 2·58 + 76 = 326 for "12". The
        // decimals follow at 24 and 82 px past the point.
        val pointLeft = start + split[0].length * 58 + 76f
        canvas.drawBitmap(point, pointLeft, 0f, null)
        val b0 = BitmapLoader.getBitmapWithScale("num_" + split[1][0], context)
        canvas.drawBitmap(b0, pointLeft + 24, 0f, null)
        val b1 = BitmapLoader.getBitmapWithScale("num_" + split[1][1], context)
        canvas.drawBitmap(b1, pointLeft + 82, 0f, null)
        b0.recycle()
        b1.recycle()
    } else if (split[1][0] != '0') {
        val start = (600 - 100 - ((price.length - 2) * 58)) / 2
        canvas.drawBitmap(priceIcon, start.toFloat(), 0f, null)
        drawDigits(
            context,
            canvas,
            split[0],
            1,
            start.toFloat(),
            BitmapLoader.getBitMapByDrawableName("num_" + split[0][0], context),
            76
        )
        val pointLeft = start + split[0].length * 58 + 76f
        canvas.drawBitmap(point, pointLeft, 0f, null)
        val b0 = BitmapLoader.getBitmapWithScale("num_" + split[1][0], context)
        canvas.drawBitmap(b0, pointLeft + 24, 0f, null)
        b0.recycle()
    } else {
        val start = (600 - 100 - ((price.length - 3) * 58)) / 2
        canvas.drawBitmap(priceIcon, start.toFloat(), 0f, null)
        drawDigits(
            context,
            canvas,
            split[0],
            1,
            start.toFloat(),
            BitmapLoader.getBitMapByDrawableName("num_" + split[0][0], context),
            76
        )
    }
    // The icon and point are drawn in every branch, so both are recycled only once all drawing is
    // done.
    priceIcon.recycle()
    point.recycle()
    return bitmap
}

/**
 * Draws [digit] at [left] + [offset], then recurses for the remaining digits of [bidPrice].
 */
private fun drawDigits(
    context: Context,
    canvas: Canvas,
    bidPrice: String,
    index: Int,
    left: Float,
    digit: Bitmap? = null,
    offset: Int = 44 + 14
) {
    // Each call draws the digit it was handed and recycles it, then loads bidPrice[index] for the
    // next call with the default 58 px step.
    val digitLeft = left + offset
    if (digit != null) {
        canvas.drawBitmap(digit, digitLeft, 0f, null)
        digit.recycle()
    }
    // Stops once index reaches the string length. A one-digit integer part therefore draws only
    // the digit passed in by the caller.
    if (index == bidPrice.length) {
        return
    }
    drawDigits(
        context, canvas, bidPrice, index + 1, digitLeft,
        BitmapLoader.getBitMapByDrawableName("num_" + bidPrice[index], context)
    )
}
