package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16

/**
 * Suspends until finalLoad finishes and hands back its result.
 */
suspend fun loadT(sdk: GameApplicationSDK16): Any? {
	return sdk.finalLoad.await()
}
