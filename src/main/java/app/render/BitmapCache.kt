/*
 * Decodes image files from the app's files directory and hands out scaled, mutable copies. Both
 * the decoded original and each scaled size are cached under soft references, so the collector may
 * drop them. A lookup tries the scaled entry first, then the original, and decodes from disk only
 * when both are missing or recycled.
 */
package app.render

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import velravan.alexey.cinderella3.GameApplicationSDK16
import java.io.File
import java.io.FileInputStream
import java.lang.ref.SoftReference

class BitmapCache(val app: GameApplicationSDK16) {
    var sizes: Set<kotlin.Int>? = null
    val cache = java.util.HashMap<kotlin.String, SoftReference<Bitmap>>()

    fun getAllowedSizes(): Set<kotlin.Int> {
        // The set is built once: 1 followed by twenty doublings, giving the 21 powers of two from
        // 1 to 1048576.
        if (sizes == null) {
            val list = java.util.ArrayList<kotlin.Int>()
            var value = 1
            list.add(1)
            for (i in 0 until 20) {
                value *= 2
                list.add(value)
            }
            var set = list.toSet()
            sizes = set
        }
        val result = sizes!!
        return result
    }

    fun loadScaledBitmap(width: kotlin.Int, height: kotlin.Int, fileName: kotlin.String): Bitmap? {
        if (width == 0 || height == 0) {
            return null
        }
        var bitmap: Bitmap? = null
        // any failure falls back to the last bitmap obtained
        try {
            val sb = StringBuilder()
            sb.append(fileName)
            sb.append("|")
            sb.append(width)
            sb.append("|")
            sb.append(height)
            // For example, "bg.png" at 64 by 32 uses the key "bg.png|64|32", while the unscaled
            // decode is stored under "bg.png|".
            val key = sb.toString()
            bitmap = cache[key]?.get()
            if (bitmap != null && !bitmap.isRecycled) {
                return bitmap
            }
            bitmap = null
            var baseCached = cache[fileName + "|"]?.get()
            var source = if (baseCached?.isRecycled ?: false) null else baseCached
            val file = File(app.filesDir.toString() + "/" + fileName)
            var sampleSize = 1
            // A null decode or an OutOfMemoryError raises the sample size by one, and once sizes 1
            // to 16 have all failed the method returns null. Other exceptions, such as a missing
            // file, reach the outer catch and also give null.
            while (source == null) {
                if (sampleSize > 16) {
                    return null
                }
                // out of memory or an undecodable file: retry with the next sample size
                try {
                    val options = BitmapFactory.Options()
                    options.inSampleSize = sampleSize
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888
                    FileInputStream(file).use { stream ->
                        source = BitmapFactory.decodeStream(stream, null, options)
                    }
                } catch (e: OutOfMemoryError) {
                }
                sampleSize++
            }
            cache[fileName + "|"] = SoftReference(source)
            bitmap = Bitmap.createScaledBitmap(source!!, width, height, true)
            // An immutable scaled result is replaced by a mutable copy in its own config, or
            // ARGB_8888 if it has none, and the immutable bitmap is recycled.
            if (!bitmap.isMutable) {
                var copy = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)
                bitmap.recycle()
                bitmap = copy
            }
            cache[key] = SoftReference(bitmap)
            return bitmap
        } catch (e: Throwable) {
        }
        return bitmap
    }
}
