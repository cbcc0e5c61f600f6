/*
 * Base class for the rows of a SettingsScreen list. Each row adds itself to screen.entries when it
 * is created. On layout, it sizes itself inside screen.entriesBox and stacks itself by its
 * position in that list.
 */
package app.render

import kotlin.math.min

abstract class Panel(
    val screen: SettingsScreen,
    renderer: GameRenderer,
    texture: GlTexture
) : Widget(screen, renderer) {
    var sizeRatio: Float

    init {
        initBase()
        addTextureNode(texture, true)
        screen.entries.add(this)
        sizeRatio = 0.15f
    }

    override fun layout() {
        val totalHeight = screen.entriesBox!!.height
        // Height is 15% of the box, but shrinks to an equal share when the rows would not fit: a
        // box of 100 with 10 rows gives min(15, 10) = 10.
        this.height = min(
            (sizeRatio * totalHeight).toDouble(),
            (totalHeight / screen.entries.size).toDouble()
        ).toFloat()
        // The first row's centre sits half its own height past the box centre minus 45% of the box
        // height.
        this.centerY = height / 2 + (screen.entriesBox!!.centerY - screen.entriesBox!!.height * 0.45f)

        // Position based on index in entries list
        for (entry in screen.entries) {
            // Only earlier rows are added, each with whatever height it holds now.
            if (entry === this) break
            this.centerY += entry.height
        }

        this.centerX = screen.entriesBox!!.centerX
        this.width = screen.entriesBox!!.width * 0.98f

        super.layout()
    }
}
