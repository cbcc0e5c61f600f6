package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16

/**
 * Suspends until finalLoad finishes and hands back its result.
 */
suspend fun awaitFinalLoad(app: GameApplicationSDK16): Any? {
	return app.finalLoad.await()
}
