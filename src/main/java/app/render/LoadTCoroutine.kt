package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16

/**
 * Suspends until loadTJob finishes and hands back its result.
 */
suspend fun loadT(sdk: GameApplicationSDK16): Any? {
	return sdk.loadTJob.await()
}
