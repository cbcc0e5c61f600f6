/*
 * On each timer tick, eases the player's volume 30% of the way toward a tilt-based target, applies
 * it to the media player and prints any failure.
 */
package app.game.scene

import java.util.TimerTask

class VolumeFadeTask(val owner: MusicPlayer) : TimerTask() {
    override fun run() {
        val app = owner.app
        val tilt = app.game.accelerometer!!.tilt()
        // Full volume up to a tilt of 60, fading to silence at 90
        val targetFraction = (90 - maxOf(tilt, 0F)) / 30F
        val clamped = maxOf(targetFraction, 0F)
        val targetVolume = minOf(clamped, 1F) * app.musicPlayer.volumeLevel
        val prev = owner.volume
        // Easing from 0 toward a target of 1 gives 0.3, then 0.51.
        owner.volume = (targetVolume - prev) * 0.3f + prev
        try {
            owner.mediaSlot.player?.setVolume(owner.volume, owner.volume)
        } catch (thr: Throwable) {
            thr.printStackTrace()
        }
    }
}
