package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16

/**
 * Suspends until initialLoad completes, returning its value or rethrowing its exception.
 */
internal suspend fun sdkInit(sdk: GameApplicationSDK16) = sdk.initialLoad.await()
