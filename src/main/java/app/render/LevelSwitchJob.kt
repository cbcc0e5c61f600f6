package app.render

import app.game.scene.GameScreen
import kotlin.math.abs

fun levelSwitchJob(screen: RateLayout, play: GameScreen) {
    // The carousel was built for a different history. Its panels, labels and markers are disposed
    // before they are cleared, because the clear drops the only references to them. It also stops
    // receiving touches, and carousel is set to null so the next block rebuilds it.
    if (screen.carousel != null && play.history != screen.carousel!!.levelRates) {
        screen.carousel?.let {
            val oldMarkers = it.markers
            val oldLabels = it.labels
            val oldPanels = it.panels
            it.owner.context.touchListeners.remove(it)
            for(j in 0 until oldPanels.size()) {
                oldPanels.valueAt(j).release()
            }
            for(j in 0 until oldLabels.size()) {
                oldLabels.valueAt(j).release()
            }
            for(j in 0 until oldMarkers.size()) {
                oldMarkers.valueAt(j).release()
            }
            oldMarkers.clear()
            oldLabels.clear()
            oldPanels.clear()
        }
        screen.carousel = null
    }

    if (screen.carousel == null) play.history?.let { levelRates ->
        val carousel = LevelCarousel(screen, levelRates)
        // boardPanel and listFrame are laid out before start is computed, because start reads listFrame's
        // height.
        val bar = screen.listFrame
        screen.carousel = carousel
        screen.boardPanel.layout()
        bar?.layout()
        val start = ((bar?.height ?: 0f) / screen.carousel!!.dragFactor).toInt()

        // Example: history size 20, listFrame height 0.3 and dragFactor 0.1 give start 3 and offset
        // 17.
        screen.carousel!!.currentRange = ((play.history?.size ?: 0) - start).toFloat()
        screen.carousel?.refresh()
    }

    // ease the current value toward the target in steps of 0.1
    if (abs(screen.scale - screen.targetScale) < 0.1f) screen.scale = screen.targetScale.toFloat()
    else if (screen.targetScale > screen.scale) screen.scale += 0.1f
    else screen.scale -= 0.1f

    // The widgets are laid out again only on frames where the scale changed, so once the scale
    // settles this costs nothing.
    if (screen.laidOutScale != screen.scale) {
        screen.laidOutScale = screen.scale
        screen.boardPanel.layout()
        screen.listFrame?.layout()
        screen.toggleButton.layout()
        screen.emailLabel.layout()
        screen.carousel?.refresh()
        screen.loginField.layout()
        screen.hintPanel.refresh()
    }
}
