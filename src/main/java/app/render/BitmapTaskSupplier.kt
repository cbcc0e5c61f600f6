package app.render

import android.graphics.Bitmap
import java.util.concurrent.Future

class BitmapTaskSupplier(
    val factory: WidgetFactory,
    val resId: Int,
    val sampleSize: Int
) : G3.a_2 {
    /**
     * Each call submits a new decode task, so decoding runs on the background executor, not on the
     * caller's thread.
     */
    override fun invoke(): Future<Bitmap?> {
        val factory = this.factory
        return (factory.rendererContext as RendererContext).app.executors.backgroundExecutor.submit(
            BitmapDecodeTask(
                factory,
                resId,
                sampleSize
            )
        ) as Future<Bitmap?>
    }
}
