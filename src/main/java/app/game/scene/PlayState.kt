package app.game.scene

import app.render.ActionNode
import app.render.BaseScene
import app.render.GameState
import app.render.MainScene

class PlayState(screen: MainScene) : BaseScene(screen){


	var level: GameCore? =null

	var pendingActions: ArrayList<Any>? =null

	var callbacks: ArrayList<ActionNode>?=null

	/**
	 * Order matters: callbacks run first, then the main-menu check, then the level-state checks,
	 * which override requestedScreen whenever level is non-null.
	 */
	override fun updateAll() {
		// pendingActions must be non-null here or this throws NullPointerException; a null
		// callbacks list is treated as empty.
		for(action in pendingActions!!){
			// no pending action type can be handled here
			throw ClassCastException()
		}
		for(callback in callbacks?.iterator()?: listOf<ActionNode>().iterator()){
			callback.action?.invoke()
		}
		if(engine.app.game!=level){
			engine.requestedScreen = engine.menu
		}
		level?.let {
			when (it.state) {
				GameState.Pause -> {
					engine.requestedScreen = engine.pauseScreen
				}
				GameState.Win -> {
					if (it.stateTime > it.winDelay) {
						engine.requestedScreen = engine.interstitialScene
					}
				}
				GameState.GameOver -> {
					if (it.stateTime > it.gameOverDelay) {
						engine.requestedScreen = engine.interstitialScene
					}
				}
				else -> {
				}
			}
		}
		super.updateAll()
	}

	override fun onBack() {
		engine.requestedScreen = engine.pauseScreen
	}

	override fun logShown() {
		engine.renderer.app.logger.log("Play level"+engine.renderer.app.game.number)
	}

}
