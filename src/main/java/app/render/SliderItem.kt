/*
 * Music-volume slider on the settings screen. A press within two bar heights of the bar sets the
 * volume from the horizontal position, capped by the sound item's current volume, and sends it to
 * the music player.
 */
package app.render

import kotlin.math.max
import kotlin.math.min

class SliderItem(val owner: SettingsScreen): Panel(owner,  owner.engine.renderer, owner.engine.renderer.widgets.createTexture(2131099811)) {

    init {
        ModeButton(this, 2)
    }

    /**
     * Property initializers and init blocks run in declaration order: the unstored mode-2 button
     * first, then these handles.
     */
    val barItem = ModeButton(this, 1)
    val fillItem = ModeButton(this, 0)

    var musicVolume: Float? = null

    override fun hitTest(x: Float, y: Float): Boolean {
        var result = super.hitTest(x, y)
        if (result) if(kotlin.math.abs(y - barItem.centerY) < barItem.height * 2) {
            with(fillItem){
                var maxVolume = owner.owner.soundItem.currentVolume
                // Bar centerX 100, width 200 and x 150 give 50/200+0.5 = 0.75, cut to 0.5 if the
                // sound volume is 0.5; any x left of the bar gives 0.
                owner.musicVolume = min(maxVolume, max(0.0f, (x - owner.barItem.centerX) / owner.barItem.width + 0.5f))
                owner.owner.engine.let { scene ->
                    if(maxVolume > 0.0f) {
                        scene.renderer.app.musicPlayer.setVolume(owner.musicVolume!!)
                    } else scene.renderer.app.musicPlayer.setVolume(0.0f)
                }

                layout()
            }
        }
        return result
    }

    /**
     * Left empty, so the slider performs no registration of its own.
     */
    override fun register() {}

    override fun layout() {
        // Without a player the slider collapses to zero height and skips the normal layout.
        if(owner.engine.renderer.app.musicPlayer.player == null){
            height = 0.0f
            return
        }
        super.layout()
    }

}
