/*
 * Calls getTextureId on every texture in the widget factory and arrayForThread(timestamp) on every
 * engine program, all on whichever thread runs this Callable.
 */
package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16
import java.util.concurrent.Callable

class CacheUpdateTask(val app: GameApplicationSDK16, val timestamp: Long) : Callable<Unit> {

    override fun call() {
        val factory = app.gameEngine.widgets
        for (texture in factory.textures.values) {
            texture.getTextureId()
        }
        for (program in app.gameEngine.programs) {
            program.arrayForThread(timestamp)
        }
    }
}
