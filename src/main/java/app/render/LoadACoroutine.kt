package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16

/**
 * Suspends until backgroundLoad finishes and hands back its result.
 */
suspend fun loadA(sdk: GameApplicationSDK16): Any? {
	return sdk.backgroundLoad.await()
}
