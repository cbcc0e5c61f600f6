package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16

/**
 * Suspends until idleLoad finishes and hands back its result.
 */
suspend fun loadY(sdk: GameApplicationSDK16): Any? {
	return sdk.idleLoad.await()
}
