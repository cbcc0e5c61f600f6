/*
 * Turns the given resource ids into android.resource URIs, starts loadTracks on the app's UI
 * coroutine scope, picks a random starting track and then creates the MediaSlot. timer stays null
 * and volume starts at 0 until other code, such as VolumeFadeTask, sets them.
 */
package app.game.scene

import app.render.loadTracks
import android.net.Uri
import velravan.alexey.cinderella3.GameApplicationSDK16
import kotlinx.coroutines.launch
import java.util.Timer

class MusicPlayer(
    val app: GameApplicationSDK16,
    trackIds: List<Number>
) {
    val context = app
    val soundUris: ArrayList<Uri> = ArrayList()
    var currentIndex: Int
    var timer: Timer? = null
    var volume: Float = 0f
    val mediaSlot: MediaSlot

    init {
        trackIds.forEach { trackId ->
            val resId = trackId.toInt()
            val res = context.resources
            val uri = Uri.Builder()
                .scheme("android.resource")
                .authority(res.getResourcePackageName(resId))
                .appendPath(res.getResourceTypeName(resId))
                .appendPath(res.getResourceEntryName(resId))
                .build()
            soundUris.add(uri)
        }
        app.uiScope.launch {
            loadTracks()
        }
        // random() throws NoSuchElementException when trackIds is empty.
        currentIndex = soundUris.indices.random()
        this.mediaSlot = MediaSlot(app)
    }
}
