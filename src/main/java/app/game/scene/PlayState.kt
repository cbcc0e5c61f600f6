package app.game.scene

import app.render.BaseScene
import app.render.Callback
import app.render.GameScreen

class PlayState(screen: GameScreen) : BaseScene(screen){


	var level: Level? =null

	var pendingActions: ArrayList<Any>? =null

	var callbacks: ArrayList<Callback>?=null

	/**
	 * Order matters: callbacks run first, then the main-menu check, then the level-state checks,
	 * which override previousScreen whenever level is non-null.
	 */
	override fun updateAll() {
		// pendingActions must be non-null here or this throws NullPointerException; a null
		// callbacks list is treated as empty.
		for(action in pendingActions!!){
			// no pending action type can be handled here
			throw ClassCastException()
		}
		for(callback in callbacks?.iterator()?: listOf<Callback>().iterator()){
			callback.action()
		}
		if(engine.app.game!=level){
			engine.previousScreen = engine.mainMenu
		}
		level?.let {
			when (it.state) {
				Level.State.ACTIVE -> {
					engine.previousScreen = engine.pause
				}
				Level.State.WIN -> {
					if (it.progress > it.goal1) {
						engine.previousScreen = engine.stateHandler
					}
				}
				Level.State.LOOSE -> {
					if (it.progress > it.goal2) {
						engine.previousScreen = engine.stateHandler
					}
				}
				else -> {
				}
			}
		}
		super.updateAll()
	}

	override fun onExit() {
		engine.previousScreen = engine.pause
	}

	override fun onFrame() {
		engine.renderer.app.logger.log("Play level"+engine.renderer.app.game.number)
	}

}
