/*
 * On MediaPlayer completion, only kind 1 acts: target becomes MusicVolume and posts a volume
 * update.
 */
package app.dispatch

import android.media.MediaPlayer
import app.render.MusicVolume

class MediaCompletionHandler(
    val target: Any,
    val kind: Int,
) : MediaPlayer.OnCompletionListener {
    // kind selects which target type is notified.
    override fun onCompletion(player: MediaPlayer) {
        when (kind) {
            1 -> (target as MusicVolume).postVolumeUpdate()
        }
    }
}
