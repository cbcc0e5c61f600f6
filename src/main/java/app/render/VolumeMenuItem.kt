/*
 * A settings row that shows and sets the system music-stream volume through three VolumeSlider
 * parts. register runs layout again when the stream volume differs from the fraction last recorded
 * by the fill. hitTest turns a touch near the bar into a new stream volume.
 */
package app.render

import android.content.Context
import android.media.AudioManager
import velravan.alexey.cinderella3.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

internal class VolumeMenuItem(val settings: SettingsScreen) : Panel(settings, settings.engine.renderer, settings.engine.renderer.widgets.createTexture(R.drawable.color_red)) {
    /**
     * Parts 2, 1 and 0 are the label, the bar and the fill. The fill reads barItem's size, so it
     * is laid out last.
     */
    val titleItem = VolumeSlider(this, 2)
    val barItem = VolumeSlider(this, 1)
    val fillItem = VolumeSlider(this, 0)
    var currentVolume = 0.0f

    override fun onPress() {
    }

    override fun register() {
        val audioManager = settings.engine.renderer.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() /
            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()

        // Only the fill's layout writes currentVolume, so a volume changed elsewhere triggers a
        // new layout here.
        if (systemVolume != currentVolume) {
            this.layout()
        }
    }

    override fun layout() {
        super.layout()
        titleItem.layout()
        barItem.layout()
        fillItem.layout()
    }

    override fun hitTest(x: Float, y: Float): Boolean {
        val hit = super.hitTest(x, y)
        if (hit) {
            val dist = abs(y - barItem.centerY)
            // A touch counts as a bar touch if it is within twice the bar's height of the bar's
            // centre line.
            if (dist < barItem.height * 2) {
                // Map the touch position along the bar to a volume between 0 and 1
                val bar = fillItem.owner.barItem
                // A touch at the bar's centre gives 0.5, touches at the ends give 0 and 1, and
                // touches past the ends are clamped.
                val newVolume = min(1.0f, max(0.0f, (x - bar.centerX) / bar.width + 0.5f))
                val audioManager = settings.engine.renderer.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    (newVolume * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)).toInt(),
                    0
                )
                // The fill's layout reads the stream volume again, so the fill shows the stored
                // step rather than the raw touch.
                fillItem.layout()
            }
        }
        return hit
    }
}
