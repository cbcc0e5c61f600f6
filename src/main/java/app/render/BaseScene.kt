package app.render

import android.graphics.PointF
import java.util.concurrent.CopyOnWriteArrayList

abstract class BaseScene(interface3D: MainScene) : PointerListener {

	@JvmField val engine: MainScene = interface3D

	/**
	 * Copy-on-write lists let items be added or removed while a loop runs over them; each loop
	 * sees a snapshot.
	 */
	@JvmField val updatables = CopyOnWriteArrayList<Widget>()
	
	
	@JvmField val sceneItems = CopyOnWriteArrayList<Any>()
	@JvmField val touchListeners = CopyOnWriteArrayList<PointerListener>()

	abstract fun onFrame()

	open fun onResize() {
	}

	open fun onEnter() {}
	open fun onExit() {}

	open fun updateAll() {
		updatables.forEach { it.register() }
	}

	open fun pauseAll() {
		updatables.forEach { it.layout() }
	}

	final override fun onPointer(actionMask: Float, pointerCounter: Float, point: PointF, updateMillis: Long) {
		touchListeners.forEach { it.onPointer(actionMask, pointerCounter, point, updateMillis) }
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
