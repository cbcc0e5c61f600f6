/*
 * Base for scenes: it holds the engine plus lists of widgets and pointer listeners, and each pass
 * (update, layout, pointer, click) walks one list. CopyOnWriteArrayList iterates a snapshot, so a
 * list may change while it is being walked.
 */
package app.render

import android.graphics.PointF
import java.util.concurrent.CopyOnWriteArrayList

abstract class BaseScene(mainScene: MainScene) : PointerListener {

	@JvmField val engine: MainScene = mainScene

	@JvmField val updatables = CopyOnWriteArrayList<Widget>()
	
	
	@JvmField val sceneItems = CopyOnWriteArrayList<Any>()
	@JvmField val touchListeners = CopyOnWriteArrayList<PointerListener>()

	abstract fun logShown()

	open fun onShow() {
	}

	open fun onLeave() {}
	open fun onBack() {}

	open fun updateAll() {
		updatables.forEach { it.register() }
	}

	open fun layoutAll() {
		updatables.forEach { it.layout() }
	}

	/**
	 * Final, so subclasses react to drags only by adding entries to touchListeners.
	 */
	final override fun onPointer(dx: Float, dy: Float, point: PointF, elapsedMillis: Long) {
		touchListeners.forEach { it.onPointer(dx, dy, point, elapsedMillis) }
	}


	@JvmField val buttons = CopyOnWriteArrayList<Widget>()

	open fun dispatchClick(x: Float, y: Float) {
		// Every hit button, in list order, gets onPress.
		for (button in buttons) {
			if (button.hitTest(x, y)) {
				button.onPress()
			}
		}

	}


}
