package ru.elvetec.girl_princess2

import app.game.scene.GameScreen
import app.render.ItemSelector
import app.render.LevelMapState

class DressSelectAction(val scene: ItemSelector, val character: DressUpScreen, val selection: GameScreen, val target: LevelMapState) :
    (Boolean) -> Unit {

    /**
     * true shows the highlight color. Otherwise the target that is currently selected turns green
     * and all others get the overlay color.
     */
    override operator fun invoke(t: Boolean) {
        val button = scene.nodes.first()
        button.color = (
            if(t) {
                character.renderer.highlightColor
            } else if (selection.selected == target) {
                character.greenTint
            } else {
                character.renderer.overlayColor
            }
        )
    }
}
