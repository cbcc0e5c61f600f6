/*
 * Turns each touch event into per-pointer StoredTouch snapshots on the calling thread and queues
 * them, with the view and the acting pointer's id, as one AdTask. The tasks run on a single-thread
 * executor. Batches are therefore handled one at a time, in arrival order, off the UI thread.
 */
package app.game.scene

import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import app.render.AdTask
import app.render.DispatchFunction
import app.render.NamedThreadFactory
import app.render.StoredTouch
import velravan.alexey.cinderella3.GameApplicationSDK16
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class TouchInputListener(val app: GameApplicationSDK16) : View.OnTouchListener {

	var lastEventTime:Long=0

	// Один рабочий поток для последовательной обработки пачек касаний
	val executor = ThreadPoolExecutor(
		1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue(), NamedThreadFactory(0)
	)

	val gestureTimeout=500L
	val dispatchTask: DispatchFunction  = DispatchFunction(this, 2)

	val pointerStates = ConcurrentHashMap<Int, CopyOnWriteArrayList<StoredTouch>>()

	/**
	 * Returns true on every path, including failures, so the view always consumes the gesture.
	 */
	override fun onTouch(v: View, event: MotionEvent): Boolean {
		try {
			val actionIndex = event.actionIndex
			val actionPid = event.getPointerId(actionIndex)

			val storedPointers: List<StoredTouch?> = (0 until event.pointerCount).map { i ->
				try {
					val pid = event.getPointerId(i)
					val x = event.getX(i)
					val y = event.getY(i)
					val signedType = if (i == actionIndex) {
						// ACTION_MASK strips the pointer-index bits, so a second finger going down
						// yields ACTION_POINTER_DOWN rather than a code that includes its index.
						event.action and MotionEvent.ACTION_MASK
					} else {
						// Остальные указатели передаём в логику игры как MOVE.
						MotionEvent.ACTION_MOVE
					}
					val point = PointF(x, y)
					val time = event.eventTime

					StoredTouch(pid, point, time, signedType)
				} catch (e: Throwable) {
					e.printStackTrace()
					null
				}
			}

			// Упаковываем v и storedPointers в задачу и ставим её на диспетчеризацию
			executor.execute(AdTask(this, v, storedPointers, actionPid))

		} catch (e: Throwable) {
			e.printStackTrace()
			// Adds the pointer count to the logged event so failures can be matched to the input
			// that caused them.
			val message = event.toString() + "  event.pointerCount=" + event.pointerCount
			val detailed = Exception(message)
			detailed.printStackTrace()
		}

		return true
	}
}
