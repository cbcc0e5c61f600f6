package app.render

import velravan.alexey.cinderella3.R

/**
 * The in-game keyboard of the rating panel. Row 0 is the bottom row; the special keys are the
 * String instances below, recognised by reference.
 */
class HintPanel(@JvmField val owner: RateLayout) {
    val enterKey: String = owner.context.engine.app.getString(R.string.ok)
    val deleteKey = String(charArrayOf('<'))
    val shiftKey = String(charArrayOf('^'))
    @JvmField var active = false
    var cursor = -1
    var shiftOn = false

    val rows: List<List<KeyButton>> = listOf(
        listOf("@", ".", "_", "-", enterKey),
        listOf(shiftKey, "z", "x", "c", "v", "b", "n", "m", deleteKey),
        listOf("a", "s", "d", "f", "g", "h", "j", "k", "l"),
        listOf("q", "w", "e", "r", "t", "y", "u", "i", "o", "p"),
        listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "0"),
    ).mapIndexed { row, keys -> keys.mapIndexed { column, key -> KeyButton(this, key, row, column) } }

    fun deactivate() {
        active = false
    }

    fun refresh() {
        for (row in rows) {
            for (key in row) {
                key.layout()
            }
        }
    }
}
