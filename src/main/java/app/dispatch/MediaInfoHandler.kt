package app.dispatch

import android.media.MediaPlayer
import app.ads.PlaybackController
import com.inmobi.media.L8

class MediaInfoHandler(
    val target: Any,
    val kind: Int,
) : MediaPlayer.OnInfoListener {
    // kind selects which target type is notified.
    override fun onInfo(player: MediaPlayer, what: Int, extra: Int): Boolean {
        return when (kind) {
            0 -> L8.b(target as L8, player, what, extra)
            else -> {
                val controller = target as PlaybackController
                // Video or audio stopped playing because of an I/O error.
                if ((what == 805 || what == 804) && extra == -1004) {
                    controller.onPlaybackError()
                }
                // This branch always returns true, whether or not an error was raised.
                true
            }
        }
    }
}
