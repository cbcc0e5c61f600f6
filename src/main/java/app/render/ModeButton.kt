/*
 * Builds one part of a SliderItem's row by mode: mode 0 is a green bar whose width follows the
 * music player's volume, mode 1 a play icon on the right and mode 2 a text caption on the left.
 * Layout places each part relative to the slider's bar or its owner's frame, and does nothing
 * until the slider has a height.
 */
package app.render

import velravan.alexey.cinderella3.R

class ModeButton(val owner: SliderItem, mode: Int):Widget(owner.owner, owner.owner.engine.renderer) {
  val mode: Int

  init {
    this.mode = mode
    when (mode) {
      1 -> {
        addTextureNode(renderer.widgets.createTexture(R.drawable.play_normal), false)
      }
      2 -> {
        val caption = renderer.app.getString(2131492958)
        addTextureNode(renderer.widgets.createText(caption), true)
      }
      else -> {
        addTexture(renderer.widgets.createTexture(R.drawable.play_normal))
        (nodes[0] as SpriteNode).color = floatArrayOf(0f, 1f, 0f, 1f)
        owner.musicVolume = renderer.app.musicPlayer.volume
      }
    }
  }
  override fun register() {
    when (mode) {
      // No mode registers until the slider has a height, that is, until it has been laid out.
      0 -> if (owner.height != 0f)
        super.register()
      1 -> if (owner.height != 0f)
        super.register()
      else -> if (owner.height != 0f)
        super.register()
    }
  }
  override fun layout() {
    when (mode) {
      0 -> if (owner.height != 0f) {
        val musicPlayer = renderer.app.musicPlayer
        val value = musicPlayer.volume
        owner.musicVolume = value
        // Keeps the bar's left edge fixed. With a bar width of 0.8 and volume 0.5, width is 0.4
        // and centerX moves 0.2 left of the bar centre, so the left edges meet.
        val slider = owner.barItem
        width = slider.width * value
        centerX = slider.centerX - (1 - value)*(slider.width*.5f)
        // Bar height is a third of the slider's; mode 2 below uses the full height.
        height = owner.height / 3
        centerY = owner.centerY
        super.layout()
      }
      1 -> if (owner.height != 0f) {
        val slider = owner.owner.frame
        width = 0.45f*slider.width
        centerX = .5f + .2f*slider.width
        height = owner.height / 3
        centerY = owner.centerY
        super.layout()
      }
      else -> if (owner.height != 0f) {
        val slider = owner.owner.frame
        width = .3f*slider.width
        height = owner.height
        centerY = owner.centerY
        centerX = .5f - .25f*slider.width
        super.layout()
      }
    }
  }
}
