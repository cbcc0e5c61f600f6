/*
 * Fetches the owner's image asset URL through its repository on the repository's dispatcher. It
 * sets the bitmap on the view only when one is returned.
 */
package app.ads

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import kotlinx.coroutines.withContext

internal class ImageLoadCoroutine(
    private val owner: ImageRequest,
    private val imageView: ImageView,
) {
    suspend fun load() {
        val repository: ImageRepository = owner.imageRepository
        val url: String = owner.imageAsset.url
        val bitmap: Bitmap? = withContext(repository.dispatcher) { repository.load(url) }

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap)
        }

        // Runs even when the load returned null, so the view is shown without an image in that
        // case.
        imageView.visibility = View.VISIBLE
    }
}
