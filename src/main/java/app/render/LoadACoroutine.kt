package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16

/**
 * Suspends until backgroundLoad finishes and hands back its result.
 */
suspend fun awaitBackgroundLoad(app: GameApplicationSDK16): Any? {
	return app.backgroundLoad.await()
}
