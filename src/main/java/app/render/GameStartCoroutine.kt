package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16
import kotlinx.coroutines.CoroutineScope

/**
 * GameInitCoroutine launches this last, with sdk.exceptionHandler as its context.
 */
class GameStartCoroutine(val sdk: GameApplicationSDK16) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sdk.loadAll()
    }
}
