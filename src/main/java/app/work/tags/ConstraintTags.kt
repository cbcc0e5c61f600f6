/*
 * Holds a zero default index and calls Logger.tagWithPrefix once, on first access to the object.
 */
package app.work.tags

import androidx.work.Logger

object ConstraintTags {
    val defaultIndex: Int = 0

    init {
        Logger.tagWithPrefix("ConstraintTrkngWrkr")
    }
}
