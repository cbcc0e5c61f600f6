package app.render

import android.graphics.PointF
import java.util.concurrent.CopyOnWriteArrayList

abstract class BaseScene(interface3D: GameScreen) : PointerListener {

	val engine: GameScreen = interface3D

	/**
	 * Copy-on-write lists let items be added or removed while a loop runs over them; each loop
	 * sees a snapshot.
	 */
	val updatables = CopyOnWriteArrayList<Widget>()
	
	
	val sceneItems = CopyOnWriteArrayList<Any>()
	val touchListeners = CopyOnWriteArrayList<PointerListener>()

	abstract fun onFrame()

	open fun onResize() {
	}

	open fun onEnter() {}
	open fun onExit() {}

	open fun updateAll() {
		updatables.forEach { it.update() }
	}

	open fun pauseAll() {
		updatables.forEach { it.invalidate() }
	}

	final override fun onPointer(actionMask: Float, pointerCounter: Float, point: PointF, updateMillis: Long) {
		touchListeners.forEach { it.onPointer(actionMask, pointerCounter, point, updateMillis) }
	}


	val buttons = CopyOnWriteArrayList<Widget>()

	open fun dispatchClick(x: Float, y: Float) {
		// Only the first hit button, in list order, gets onPress.
		for (button in buttons) {
			if (button.hitTest(x, y)) {
				button.onPress()
				break
			}
		}

	}


}
