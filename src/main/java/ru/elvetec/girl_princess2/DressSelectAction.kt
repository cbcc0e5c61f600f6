/*
 * Recolors the selector's first node: highlight color while highlighted, green tint when the
 * menu's selection is target, otherwise the overlay color.
 */
package ru.elvetec.girl_princess2

import app.game.scene.GameScreen
import app.render.ItemSelector
import app.render.LevelMapState

class DressSelectAction(val selector: ItemSelector, val character: DressUpScreen, val menu: GameScreen, val target: LevelMapState) :
    (Boolean) -> Unit {

    override operator fun invoke(highlighted: Boolean) {
        // Throws if the selector has no nodes.
        val button = selector.nodes.first()
        button.color = (
            if(highlighted) {
                character.renderer.highlightColor
            } else if (menu.selected == target) {
                character.greenTint
            } else {
                character.renderer.overlayColor
            }
        )
    }
}
