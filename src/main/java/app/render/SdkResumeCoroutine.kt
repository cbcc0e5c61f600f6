package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16
import kotlinx.coroutines.CoroutineScope

/**
 * Suspends until spareLoad completes, returning its AppHolder or rethrowing its exception.
 */
class SdkResumeCoroutine(val sdk: GameApplicationSDK16) : suspend (CoroutineScope) -> AppHolder {
    override suspend fun invoke(scope: CoroutineScope): AppHolder {
        return sdk.spareLoad.await() as AppHolder
    }
}
