/*
 * Draws one part of a VolumeMenuItem, chosen by part: 1 is a white bar, 2 is the volume label and
 * any other value is a green-tinted fill. Layout places each part relative to the owner row and
 * the settings frame. The fill also records the current stream volume fraction in
 * owner.currentVolume, which the owner compares against in register.
 */
package app.render

import android.content.Context
import android.media.AudioManager
import velravan.alexey.cinderella3.R

internal class VolumeSlider(val owner: VolumeMenuItem, val part: Int) : Widget(owner.settings, owner.settings.engine.renderer) {
    init {
        when (part) {
            1 -> {
                val texture = renderer.widgets.createTexture(R.drawable.color_white)
                addTexture(texture)
            }
            2 -> {
                addTextureNode(
                    renderer.widgets.createText(renderer.app.getString(R.string.volume_label)),
                    true
                )
            }
            else -> {
                val texture = renderer.widgets.createTexture(R.drawable.color_white)
                addTexture(texture)
                val node = nodes[0]
                // The white node is given the colour values 0, 1, 0, 1.
                node.color = floatArrayOf(0.0f, 1.0f, 0.0f, 1.0f)
            }
        }
    }

    override fun layout() {
        when (part) {
            1 -> {
                // The !! throws if the settings frame has not been set before layout.
                width = owner.settings.frame!!.width * 0.45f
                centerX = owner.settings.frame!!.width * 0.2f + 0.5f
                height = owner.height / 3
                this.centerY = owner.centerY
                super.layout()
            }
            2 -> {
                val settingsFrame = owner.settings.frame!!
                width = 0.3f * settingsFrame.width
                height = owner.height
                this.centerY = owner.centerY
                // The label is centred at 0.5 minus a quarter of the frame width, while the bar is
                // centred at 0.5 plus a fifth of it.
                this.centerX = 0.5f - 0.25f * settingsFrame.width
                super.layout()
            }
            else -> {
                val audio = (owner.settings.engine.renderer.app
                    .getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                // The current step is divided by the maximum: 5 of 15 gives about 0.333.
                owner.currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() /
                    audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
                width = owner.barItem.width * owner.currentVolume
                // The fill's left edge lines up with the bar's left edge: with a bar of width 100
                // centred at 0 and a fraction of 0.25, the width is 25, the centre is -37.5 and
                // the left edge is -50.
                centerX = owner.barItem.centerX - (1 - owner.currentVolume) * 0.5f * owner.barItem.width
                height = owner.height / 3
                this.centerY = owner.centerY
                super.layout()
            }
        }
    }
}
