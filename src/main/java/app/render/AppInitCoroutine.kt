/*
 * Coroutine body that suspends until sdk.mainLoad completes and returns that result.
 */
package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16
import kotlinx.coroutines.CoroutineScope

class AppInitCoroutine(val sdk: GameApplicationSDK16) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return sdk.mainLoad.await()
    }
}
