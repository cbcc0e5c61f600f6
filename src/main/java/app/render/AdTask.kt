/*
 * Queued touch job that appends each non-null sample to the listener's per-pointer history, prunes
 * pointers missing from the batch, and dispatches the event pointer. It then ends that pointer's
 * history on an up action. The private constructor stores arguments in generic fields that run()
 * casts back by kind.
 */
package app.render

import android.view.MotionEvent
import android.view.View
import app.game.scene.TouchInputListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * kind 0 runs a gesture.
 */
class AdTask private constructor(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val eventPointerId: Int,
    val payload: Any
) : Runnable {

    constructor(listener: TouchInputListener, view: View, touches: List<StoredTouch?>, eventPointerId: Int) :
        this(0, listener, view, eventPointerId, touches)

    override fun run() {
        when (kind) {
            // Any kind other than 0 falls through, and the task does nothing.
            0 -> runGesture(first as TouchInputListener, payload as List<StoredTouch?>, eventPointerId)
        }
    }

    private fun runGesture(listener: TouchInputListener, touches: List<StoredTouch?>, eventPointerId: Int) {
        // Null entries are dropped into a new list, so the caller's list is left as it was.
        val list = touches.filterNotNull()
        val pointerStates = listener.pointerStates
        try {
                list.forEach { touch ->
                    if (pointerStates[touch.pointerId] == null) pointerStates[touch.pointerId] = CopyOnWriteArrayList()
                    pointerStates[touch.pointerId]!!.add(touch)
                }

                // A pointer id not in this batch loses its history; an empty batch clears the
                // whole map.
                pointerStates.keys.forEach { id -> if(!list.isNotEmpty() || !list.any { it.pointerId == id }) pointerStates.remove(id) }

                listener.dispatchTask(eventPointerId)

                // Runs after dispatchTask, so a lifted pointer's history is still in the map
                // during that call; an id with no sample in the batch removes nothing.
                when (list.firstOrNull { it.pointerId == eventPointerId }?.action) {
                    MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> pointerStates.remove(eventPointerId)
                }

                if (pointerStates.size > 1) if (pointerStates.all { it.value.size > 1 }) {
                    val pointerStarts = pointerStates.values.map { it[it.size - 2] }
                    val pointerEnds = pointerStates.values.map { it[it.size - 1] }

                    if (pointerStarts.size > 1 && pointerStarts.size == pointerEnds.size) {
                        // The centroid of the previous samples is used for both spreads: starts
                        // (0,0),(10,0) give (5,0) and startDist 5+5=10, and ends (-5,0),(15,0)
                        // give endDist 10+10=20.
                        val centerX = pointerStarts.map { it.point.x }.sum() / pointerStarts.size
                        val centerY = pointerStarts.map { it.point.y }.sum() / pointerStarts.size
                        val startDist = pointerStarts.map { Math.hypot((it.point.x - centerX).toDouble(), (it.point.y - centerY).toDouble()).toFloat() }.sum()
                        val endDist = pointerEnds.map    { Math.hypot((it.point.x - centerX).toDouble(), (it.point.y - centerY).toDouble()).toFloat() }.sum()

                    }
                }

        } catch (t: Throwable) {
            // Any exception in the pass is logged here instead of reaching the executing thread.
            listener.app.logger.logThrowable(t)
        }
    }
}
