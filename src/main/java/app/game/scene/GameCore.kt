package app.game.scene

import app.render.GameState
import app.render.Keyframe
import velravan.alexey.cinderella3.GameApplicationSDK16
import java.util.Random

/**
 * One level: a staircase path of cells (cell i at height i, cell 0 is the goal at the origin),
 * the bonuses over some cells with their lights, and the girl who walks it from the top cell.
 */
class GameCore(val id: Int, val app: GameApplicationSDK16) {
    val number = id
    val index = id
    var state = GameState.New
    var stateTime = 0f
    val winDelay = 3f
    val gameOverDelay = 2f
    val cellSize = 4f
    val pathLength = 30 + 10 * id
    val path = HashMap<Int, Keyframe>()
    val bonuses = HashMap<Int, Keyframe>()
    val lightData = HashMap<Int, FloatArray>()
    var collected = 0
    val bonusTotal: Int
    val girl: Girl
    val accelerometer: Accelerometer? = Accelerometer(app)

    init {
        val random = Random(id.toLong())
        var x = 0f
        var y = 0f
        var alongX = random.nextBoolean()
        var run = 0
        // From the goal backwards: each cell above lies one cell toward -x or -y of the one below.
        for (i in 0 until pathLength) {
            path[i] = Keyframe(x, y, i.toFloat())
            if (i > 2 && i < pathLength - 2 && random.nextInt(4) == 0) {
                bonuses[i] = Keyframe(x, y, i.toFloat())
                lightData[i] = floatArrayOf(x, y, i + 3f, 10f,
                    0.5f + random.nextFloat() / 2, 0.5f + random.nextFloat() / 2, 0.5f + random.nextFloat() / 2, 1f)
            }
            run++
            // Runs grow shorter on later levels: at most 6 cells on level 0, 2 from level 8 on.
            if (run >= 1 + random.nextInt(Math.max(2, 6 - id / 2))) {
                alongX = !alongX
                run = 0
            }
            if (alongX) x -= cellSize else y -= cellSize
        }
        bonusTotal = bonuses.size
        girl = Girl(this)
    }

    fun isStarted() = state != GameState.New

    fun isFinished() = state == GameState.Win || state == GameState.GameOver

    fun isRunning() = state == GameState.Progress || isFinished()
}
