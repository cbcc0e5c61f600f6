/*
 * Records one touch event: pointer id, position, timestamp and action code.
 */
package app.render

import android.graphics.PointF

data class StoredTouch(
    val pointerId: Int,
    val point: PointF,
    val time: Long,
    val action: Int,
)
