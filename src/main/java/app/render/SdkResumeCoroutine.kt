package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16

/**
 * Suspends until resumeDeferred completes, returning its value or rethrowing its exception.
 */
internal suspend fun sdkResume(sdk: GameApplicationSDK16) = sdk.resumeDeferred.await()
