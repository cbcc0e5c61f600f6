package ru.elvetec.girl_princess2

/**
 * A decor option is enabled once the achievement of the same index is unlocked.
 */
class DecorEnabledCheck(val settings: Achievements, val index: Int) : () -> Boolean {
    override fun invoke() = settings.isUnlocked(index)
}
