/*
 * A two-way button for the result screen. Id 1 shows a masked wallpaper image, and pressing it
 * logs a click and sets the wallpaper. Id 0 shows the retry label, and pressing it calls retry on
 * the owner. Both use the same size for each orientation and sit side by side from the origin.
 */
package app.render

import app.game.scene.ResultScreen
import velravan.alexey.cinderella3.R

class ButtonControl(scr: ResultScreen, id: Int) : Widget(scr, scr.screen.renderer) {
    val variant: Int
    val owner: ResultScreen

    init {
        this.variant = id
        this.owner = scr
        val windowRenderer = owner.screen.renderer

        // Id 1 builds its face from two drawables combined through maskedTexture; any other id
        // renders the localized retry string at twice the renderer's text size.
        if (id == 1) {
            initBase()
            addTextureNode(windowRenderer.widgetFactory.maskedTexture(R.drawable.g_button_wallpaper_l, R.drawable.g_button_wallpaper_f), true)
        } else {
            initBase()
            addTextureNode(windowRenderer.widgetFactory.textTexture(windowRenderer.app.getString(R.string.btn_retry), owner.screen.renderer.textSize * 2), true)
        }
    }

    override fun onPress() {
        if (variant == 0) {
            owner.retry()
        } else {
            val screen = owner.screen
            // The click is logged before setWallpaper runs, so the event is recorded even if
            // setting the wallpaper throws.
            screen.app.getLogger().logEvent("Button_click", "SetWallpaperButton/Paint")
            screen.app.setWallpaper()
        }
    }

    override fun onLayout() {

        if (variant == 0) {
            // In landscape (aspect above 1) the button is a 0.2 square; otherwise it is a wide 0.3
            // by 0.1 strip.
            if (owner.screen.renderer.aspectRatio() > 1.0f) {
                width = 0.2f
                height = 0.2f
            } else {
                width = 0.3f
                height = 0.1f
            }
            // Half-size offsets put this button's corner on the origin; in portrait its center is
            // 0.15, 0.05.
            centerX = width / 2
            centerY = height / 2
            super.onLayout()
        } else {
            if (owner.screen.renderer.aspectRatio() > 1.0f) {
                width = 0.2f
                height = 0.2f
            } else {
                width = 0.3f
                height = 0.1f
            }
            // Three halves of the width places this button flush against the right of the id 0
            // button. In portrait the centers are 0.15 and 0.45, so the two meet at 0.3.
            centerX = width * 3 / 2
            centerY = height / 2
            super.onLayout()
        }
    }
}
