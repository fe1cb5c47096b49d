package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Bitmaps of the app's drawables, looked up by name (num_0 ... num_9, num_point, price_icon).
 */
object BitmapLoader {

    /** The drawable as it is, or null when there is none of that name. */
    fun getBitMapByDrawableName(name: String, context: Context): Bitmap? {
        val id = context.resources.getIdentifier(name, "drawable", context.packageName)
        return if (id == 0) null else BitmapFactory.decodeResource(context.resources, id)
    }

    /** The drawable scaled to [width] pixels wide, its proportions kept; a blank one when missing. */
    fun getBitmapWithScale(name: String, context: Context, width: Int = 44): Bitmap {
        val source = getBitMapByDrawableName(name, context)
            ?: return Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
        val height = Math.max(1, source.height * width / Math.max(1, source.width))
        val scaled = Bitmap.createScaledBitmap(source, width, height, true)
        if (scaled != source) {
            source.recycle()
        }
        return scaled
    }
}
