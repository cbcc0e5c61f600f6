/*
 * Runs one of two queued jobs on the thread that executes it. Kind 0 folds a batch of touch
 * samples into the listener's per-pointer history and dispatches the event pointer. Any other kind
 * passes its stored values to a0_2.h. Both constructors pack their arguments into the same generic
 * fields, and run() casts them back by kind, so each field's type depends on which constructor
 * built the task.
 */
package app.render

import android.view.MotionEvent
import android.view.View
import app.game.scene.TouchInputListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArrayList

class AdTask private constructor(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val eventPointerId: Int,
    val payload: Serializable
) : Runnable {

    constructor(c: TouchInputListener, d: View, e: java.util.ArrayList<StoredTouch>, b: Int) :
        this(0, c, d, b, e)

    constructor(c: com.ironsource.a0_2, d: AdapterErrorType, b: Int, e: String) :
            this(1, c, d, b, e)

    override fun run() {
        when (kind) {
            0 -> runGesture(first as TouchInputListener, payload as java.util.ArrayList<StoredTouch>, eventPointerId)
            else -> com.ironsource.a0_2.h(first as com.ironsource.a0_2, second as AdapterErrorType, eventPointerId, payload as String)
        }
    }

    private fun runGesture(c: TouchInputListener, touches: java.util.ArrayList<StoredTouch>, b: Int) {
        // Works on a copy, so later changes to the caller's ArrayList do not affect this pass.
        val list = touches.toList()
        val pointerStates = c.pointerStates
        try {
                list.forEach { st ->
                    if (pointerStates[st.pointerId] == null) pointerStates[st.pointerId] = CopyOnWriteArrayList()
                    pointerStates[st.pointerId]!!.add(st)
                }

                // Drops the history of every pointer absent from this batch; an empty batch clears
                // all of them.
                pointerStates.keys.forEach { st -> if(!list.isNotEmpty() || !list.any { it.pointerId == st }) pointerStates.remove(st) }

                c.dispatchTask(b)

                // An up or pointer-up for the event pointer ends its history after dispatch; when
                // the batch has no sample for that id, nothing is removed.
                when (list.firstOrNull { it.pointerId == b }?.action) {
                    MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> pointerStates.remove(b)
                }

                // Needs two or more pointers with two or more samples each. Previous and latest
                // samples are measured around the centroid of the previous ones, e.g. starts
                // (0,0),(10,0) give center (5,0) and startDist 10, while ends (-5,0),(15,0) give
                // endDist 20.
                if (pointerStates.size > 1) if (pointerStates.all { it.value.size > 1 }) {
                    val pointerStarts = pointerStates.values.map { it[it.size - 2] }
                    val pointerEnds = pointerStates.values.map { it[it.size - 1] }

                    if (pointerStarts.size > 1 && pointerStarts.size == pointerEnds.size) {
                        val centerX = pointerStarts.map { it.point.x }.sum() / pointerStarts.size
                        val centerY = pointerStarts.map { it.point.y }.sum() / pointerStarts.size
                        val startDist = pointerStarts.map { Math.hypot((it.point.x - centerX).toDouble(), (it.point.y - centerY).toDouble()).toFloat() }.sum()
                        val endDist = pointerEnds.map    { Math.hypot((it.point.x - centerX).toDouble(), (it.point.y - centerY).toDouble()).toFloat() }.sum()

                    }
                }

        } catch (t: Throwable) {
            // Any failure in the pass, including an out-of-range index, is logged and swallowed,
            // so the gesture step never throws out of here.
            c.app.logger.logThrowable2(t)
        }
    }
}
