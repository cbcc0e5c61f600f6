package app.dispatch

import android.media.MediaPlayer
import app.ads.PlaybackController
import app.render.MusicVolume
import com.inmobi.media.L8

class MediaCompletionHandler(
    val target: Any,
    val kind: Int,
) : MediaPlayer.OnCompletionListener {
    // kind selects which target type is notified.
    override fun onCompletion(player: MediaPlayer) {
        when (kind) {
            0 -> L8.a(target as L8, player)
            1 -> (target as MusicVolume).postVolumeUpdate()
            else -> {
                val controller = target as PlaybackController
                // Completion within the last 5% of the duration counts as finished playback.
                val skipWindow = player.duration * 0.05
                // Example: for a duration of 200000 the window is 10000, so a position of 190000
                // or more reports completion and any earlier stop reports an error.
                if (controller.position >= player.duration - skipWindow) {
                    controller.listener?.onPlaybackCompleted()
                } else {
                    controller.onPlaybackError()
                }
            }
        }
    }
}
