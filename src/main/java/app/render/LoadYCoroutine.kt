package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16

/**
 * Suspends until idleLoad finishes and hands back its result.
 */
suspend fun awaitIdleLoad(app: GameApplicationSDK16): Any? {
	return app.idleLoad.await()
}
