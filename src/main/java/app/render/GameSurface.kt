package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16
import java.util.Collections

/**
 * The game's renderer: GameRenderer with the quality controller that paces scene detail.
 */
class GameSurface(app: GameApplicationSDK16) : GameRenderer(app) {
    val quality = QualityController(app)
    val events: MutableList<Any> = Collections.synchronizedList(ArrayList())

    fun viewWidth(): Int = width

    fun viewHeight(): Int = height

    fun hud(): MainScene = screen!!
}
