package ru.elvetec.girl_princess2

import app.game.scene.GameScreen
import app.render.OptionButton
import app.render.PaintAction

/**
 * Select action of a decor option: puts the decor item on or takes it off, keeps the mask and
 * stores the option's index.
 */
class DecorToggle(
    val option: OptionButton,
    character: DressUpScreen,
    val settings: Achievements,
    val index: Int,
    level: GameScreen
) : () -> Unit {
    override fun invoke() {
        settings.enabledMask[index] = !settings.enabledMask[index]
        settings.saveMask()
        PaintAction(option, 0).invoke()
    }
}
