/*
 * Each invoke submits a fresh BitmapDecodeTask to the storage executor and returns its Future, so
 * every call decodes again.
 */
package app.render

import android.graphics.Bitmap
import java.util.concurrent.Future

class BitmapTaskSupplier(
    val factory: ElementFactory,
    val resId: Int,
    val sampleSize: Int
) : () -> Future<Bitmap?> {
    override fun invoke(): Future<Bitmap?> {
        return factory.renderer.app.storage.executor.submit(
            BitmapDecodeTask(
                factory,
                resId,
                sampleSize
            )
        )
    }
}
