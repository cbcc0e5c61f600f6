package velravan.alexey.cinderella3

import android.media.MediaPlayer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * Robolectric's MediaPlayer shadow with the two faults mended that keep a looping player running without end. Its
 * completion of a looping player restarts it even when another thread released it meanwhile (the game releases the
 * music's loop on a pool thread while the main looper delivers its completion), and each loop posts the next
 * completion twice, so the events of a loop that is not released double at every loop and fill the main looper.
 * Here a released player does not restart, and a restart first drops the events still pending.
 */
@Implements(MediaPlayer::class)
class LoopingMediaPlayerShadow : ShadowMediaPlayer() {
    @Synchronized
    override fun doStart() {
        if (state == State.END) return
        handler.removeMessages(MEDIA_EVENT)
        super.doStart()
    }

    @Implementation
    @Synchronized
    override fun _release() = super._release()
}
