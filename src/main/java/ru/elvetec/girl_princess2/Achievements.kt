package ru.elvetec.girl_princess2

import velravan.alexey.cinderella3.GameApplicationSDK16

/**
 * The six achievements, each unlocking the decor item of the same index, and enabledMask, the
 * decor items the girl wears. Both are kept in the preferences.
 */
class Achievements(val app: GameApplicationSDK16) {
    val enabledMask = BooleanArray(6) { app.preferences.readInt("decorEnabled_$it") == 1 }

    fun isUnlocked(index: Int) = app.preferences.readInt("achievement_$index") == 1

    fun unlockAchievement(index: Int) {
        if (!isUnlocked(index)) {
            app.preferences.writeValue(1, "achievement_$index")
        }
    }

    fun saveMask() {
        enabledMask.forEachIndexed { index, enabled ->
            app.preferences.writeValue(if (enabled) 1 else 0, "decorEnabled_$index")
        }
    }
}
