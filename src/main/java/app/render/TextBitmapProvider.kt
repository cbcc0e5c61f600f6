/*
 * When invoked, submits a TextBitmapRenderer for the text to the app's storage executor and
 * returns the pending bitmap future.
 */
package app.render

import android.graphics.Bitmap
import java.util.concurrent.Future

class TextBitmapProvider(
    val factory: ElementFactory,
    val text: String,
    val color: Int,
    val height: Int,
    val widthScale: Int
) : () -> Future<Bitmap?> {

    override operator fun invoke(): Future<Bitmap?> {
        val renderer = factory.renderer
        val application = renderer.app
        val executor = application.storage.executor

        return executor.submit(TextBitmapRenderer(color, height, widthScale, text))
    }
}
