/*
 * Suspends until the SDK application's followUpLoad completes, then returns its result; the scope
 * it is given is not used.
 */
package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16
import kotlinx.coroutines.CoroutineScope

class SdkUpdateCoroutine(val sdk: GameApplicationSDK16) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return sdk.followUpLoad.await()
    }
}
