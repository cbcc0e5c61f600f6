/*
 * Decodes a drawable resource into a Bitmap on a worker thread, doubling inSampleSize after each
 * OutOfMemoryError. The result is returned only when both its width and its height are in the
 * bitmap cache's allowed sizes. A null decode, running out of memory at every size below 128, or a
 * disallowed size all return null, and only the size case is logged.
 */
package app.render

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.util.concurrent.Callable

class BitmapDecodeTask(
    val factory: ElementFactory,
    val resId: Int,
    val sampleSize: Int
) : Callable<Bitmap?> {
    override fun call(): Bitmap? {
        val app = factory.renderer.app
        val cache = app.bitmapCache
        var sampleSize = this.sampleSize
        var bitmap: Bitmap? = null
        var decoded: Bitmap? = null
        // Halve the resolution after each out-of-memory failure
        while (decoded == null && sampleSize < 128) {
            try {
                val options = BitmapFactory.Options()
                options.inSampleSize = sampleSize
                // With no density scaling, the decoded size is the resource size divided by the
                // sample size.
                options.inScaled = false
                // A resource that is no image decodes to null: retrying smaller cannot help.
                decoded = BitmapFactory.decodeResource(app.resources, resId, options) ?: break
            } catch (e: OutOfMemoryError) {
                app.logger.javaClass
                e.printStackTrace()
                System.gc()
                // Starting at 1, the retries use 2, 4, 8, 16, 32 and 64, and a failure at 64
                // raises the size to 128, which ends the loop with decoded still null.
                sampleSize *= 2
            }
        }
        if (decoded != null
            && (!cache.getAllowedSizes().contains(decoded.width) || !cache.getAllowedSizes().contains(decoded.height))
        ) {
            app.logger.logThrowable(
                Throwable(
                    "Wrong image size:(" + decoded.width + "," + decoded.height + ")!"
                )
            )
        } else {
            bitmap = decoded
        }
        return bitmap
    }
}
