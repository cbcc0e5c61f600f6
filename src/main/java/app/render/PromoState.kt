package app.render

import android.graphics.Bitmap
import app.dispatch.TaskDispatcher

/**
 * The app to promote, its image once read from "<appToPromote>.jpg", and the app that image shows.
 */
class PromoState(adManager: AdManager) {
    @JvmField
    var appToPromote: String? = null
    @JvmField
    var loadedApp: String? = null
    var image: Bitmap? = null
    var imageSize = 0
    @JvmField
    val callback = TaskDispatcher(2, this, adManager)
}
