package app.render

import app.game.scene.GameScreen
import kotlin.math.abs

fun levelSwitchJob(screen: RateLayout, play: GameScreen) {
    // The carousel was built for a different history. Its panels, labels and markers are disposed
    // before they are cleared, because the clear drops the only references to them. It also stops
    // receiving touches, and parent is set to null so the next block rebuilds it.
    if (screen.parent != null && play.history != screen.parent!!.levelRates) {
        screen.parent?.let {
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
        screen.parent = null
    }

    if (screen.parent == null) play.history?.let { levelRates ->
        val carousel = LevelCarousel(screen, levelRates)
        // rateA and rateB are laid out before start is computed, because start reads rateB's
        // height.
        val bar = screen.rateB
        screen.parent = carousel
        screen.rateA.layout()
        bar?.layout()
        val start = ((bar?.height ?: 0f) / screen.parent!!.dragFactor).toInt()

        // Example: history size 20, rateB height 0.3 and dragFactor 0.1 give start 3 and offset
        // 17.
        screen.parent!!.currentRange = ((play.history?.size ?: 0) - start).toFloat()
        screen.parent?.refresh()
    }

    // ease the current value toward the target in steps of 0.1
    if (abs(screen.scale - screen.level) < 0.1f) screen.scale = screen.level.toFloat()
    else if (screen.level > screen.scale) screen.scale += 0.1f
    else screen.scale -= 0.1f

    // The widgets are laid out again only on frames where the scale changed, so once the scale
    // settles this costs nothing.
    if (screen.speed != screen.scale) {
        screen.speed = screen.scale
        screen.rateA.layout()
        screen.rateB?.layout()
        screen.rateC.layout()
        screen.rateD.layout()
        screen.parent?.refresh()
        screen.pointerSet.layout()
        screen.hintPanel.refresh()
    }
}
