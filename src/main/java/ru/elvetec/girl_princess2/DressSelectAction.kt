package ru.elvetec.girl_princess2

import app.game.scene.SelectionState
import app.render.Button
import app.render.NodeGroup
import app.render.LevelMapState

class DressSelectAction(val scene: NodeGroup, val character: DressUpScreen, val selection: SelectionState, val target: LevelMapState) :
    (Boolean) -> Unit {

    /**
     * true shows the highlight color. Otherwise the target that is currently selected turns green
     * and all others get the overlay color.
     */
    override operator fun invoke(t: Boolean) {
        val button = u3.i_2.c0(scene.children) as Button
        button.setColor(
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
