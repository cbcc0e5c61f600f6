/*
 * Drives each frame of a level: it moves the girl along the level path, detects bonus pickups, the
 * win and the fall, orbits the camera around her, and then draws water, ground, batches, rows, the
 * girl's avatar and particles. drawFrame first updates game state and copies the girl's position
 * into girlX/girlY/girlZ, which the camera and all later drawing read. A sliding window of integer
 * row indices, kept in minLoadedIndex..maxLoadedIndex, is compared each frame with a new window
 * derived from the eye height. The batch renderers are told to drop or load rows from the
 * difference. Splash entries shared through sceneShaders() are written on a fall, then decayed and
 * used to size the water quad.
 */
package app.game.scene

import android.opengl.GLES20
import android.util.SparseArray
import velravan.alexey.cinderella3.R
import app.ads.ChartState
import app.render.Camera
import app.render.AttributeKey
import app.render.GameSurface
import app.render.GameState
import app.render.GlTexture
import app.render.Keyframe
import app.render.MeshData
import app.render.Model3D
import app.render.ModelBatchRenderer
import app.render.NodeShader
import app.render.ProjectionType
import app.render.SceneNode
import app.render.ShaderProgram2
import app.render.ShaderSourceFactory
import app.render.SoundEffect
import app.render.SurfaceRenderer
import app.render.VertexBufferMesh
import app.render.ViewState
import app.render.WaveShaderProgram
import ru.elvetec.girl_princess2.DressUpScreen
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Property initializers and init blocks run in declaration order, so the camera is configured
 * first, and sceneShaders() is first called while particleSystem is built, before girlModel and
 * bonusLayer are assigned.
 */
class LevelRenderer(myRenderer: GameSurface) {
    var currentLevel      : GameCore? = null
    var viewControl       = ViewState()
    @JvmField val renderer          : GameSurface
    /**
     * The maximum starts one below the minimum, so the first window counts as empty and every
     * index of the first computed window is loaded.
     */
    var minLoadedIndex    = 0
    var maxLoadedIndex    = -1
    /**
     * How many units above the eye height rows stay loaded; the lower bound instead comes from
     * targetHeight.
     */
    val loadRange         = 6.0f

    /**
     * Rows keyed by integer index; cleared on a level change, pruned when they leave the window,
     * and drawn with face culling off.
     */
    val renderersByIndex  = SparseArray<ArrayList<SceneNode>>()
    /**
     * A copy-on-write list lets the many loops over it in drawFrame run on a snapshot, so a change
     * to the list during a loop does not throw.
     */
    val batchRenderers         = CopyOnWriteArrayList<ModelBatchRenderer>()
    val normalShading     = ShaderSourceFactory(20)

    /**
     * Limits how many entries of the first splash list are measured when sizing the water quad
     * (indices 1 and 2 besides the first).
     */
    @JvmField val segmentCount      = 3
    val minStep        = 5.0f
    val maxStep        = 10.0f
    var currentStep       = minStep
    /**
     * With these values the base camera distance is (10 - 5) * 0.5 + 5 = 7.5 before the girl's
     * position is added.
     */
    val stepBlendBase = 0.5f
    /**
     * In radians; it decays toward zero while the level runs and keeps spinning otherwise.
     */
    var cameraAngle       = 0f
    /**
     * Normalized once; the raw vector has length sqrt(0.36 + 1 + 0.04) ≈ 1.18.
     */
    @JvmField val gravity = Keyframe(0.6f, -1.0f, -0.2f).apply { normalize() }

    @JvmField val spawnSpacing = 1.9f
    @JvmField val hitRadius    = 1.4f
    var cachedState  : ChartState? = null
    /**
     * closeDistance and farDistance are blended by qualityScale into targetHeight, the depth of
     * rows kept below the eye.
     */
    val closeDistance    = 50.0f
    val farDistance      = 200.0f
    var targetHeight     = 0.0f
    var frameNumber      = 0
    var girlX  = 0.0f
    var girlY  = 0.0f
    var girlZ  = 0.0f
    /**
     * Index of the most recently collected bonus, set in drawFrame.
     */
    var lastRemovedIndex: Int? = null

    init {
        renderer = myRenderer
        // After each camera property change both the camera and its owner are flagged dirty so the
        // view and projection are recomputed.
        viewControl.camera.apply {
            fovScale = 0.7f
            dirty = true
            owner.dirty = true
            setFar(500.0f)
            near = 0.35f
            dirty = true
            owner.dirty = true
            projection = ProjectionType.Persp
            dirty = true
            owner.dirty = true
        }
        // A z-up world: the girl's z is her height and the camera looks down onto the x/y plane.
        viewControl.lookAt.up.setXyz(0f,0f,1f)
        myRenderer.quality.apply {
            // At 0 the blend picks closeDistance, so targetHeight is 50 unless the scale is raised
            // later.
            qualityScale = 0f
        }
        renderer.applyClearColor(floatArrayOf(0f,0.37890625f,0.5859375f,0f))
    }

    val waterPainter: WaterPainter? = WaterPainter(this)

    /**
     * Builds six point models, each with 200 random unit direction vectors as positions and 200
     * random triples in [-1, 1) as normals, for the emitter.
     */
    val particleSystem: EmitterSettings? = run {
        val texture = myRenderer.widgets.createTexture(R.drawable.particle)
        val program = sceneShaders().particleProgram as NodeShader
        val emitter = EmitterSettings.Emitter(texture, program, Random())

        val models = (0..5).map {
            val model = Model3D(myRenderer)

            // Random unit vectors, three floats each
            val directions = FloatArray(600)
            val random = Random()
            var i = 0
            // The condition i + 2 < 600 lets i run 0, 3, …, 597, giving exactly 200 full vectors.
            while (i + 2 < 600) {
                directions[i] = random.nextFloat() - 0.5f
                directions[i + 1] = random.nextFloat() - 0.5f
                val z = random.nextFloat() - 0.5f
                directions[i + 2] = z
                val x = directions[i]
                val y = directions[i + 1]
                var length = sqrt((y * y + x * x).toDouble() + z * z).toFloat()
                // Guards the division below against a zero-length vector, which would give NaN
                // components.
                if (length == 0f) {
                    length = 1e-06f
                }
                directions[i] /= length
                directions[i + 1] /= length
                directions[i + 2] /= length
                i += 3
            }

            // Each element draws from a new Random and maps [0, 1) to [-1, 1).
            val colors = FloatArray(600) { Random().nextFloat() * 2 - 1 }

            val geometry = MeshData()
            geometry.positions = arrayOf<FloatArray>()
            geometry.normals = arrayOf<FloatArray>()
            geometry.texCoords = arrayOf<FloatArray>()
            // 66 triangles need 66 * 9 = 594 index slots.
            val triangleCount = min(66, 66)
            geometry.indices = IntArray(triangleCount * 9)
            // chunked(3) regroups the 600 floats into 200 three-float arrays.
            geometry.positions = directions.asList().chunked(3).map { it.toFloatArray() }.toTypedArray()
            geometry.normals = colors.asList().chunked(3).map { it.toFloatArray() }.toTypedArray()

            var vertexIndex = 0
            var colorIndex = 0
            // Each pass writes six of its nine slots: three vertex indices, then three color
            // indices, both advancing by 3; for t = 1, slots 9..14 get 3, 4, 5, 3, 4, 5, and slots
            // base + 6..8 keep their zero default.
            for (t in 0 until triangleCount) {
                val base = t * 9
                geometry.indices[base] = vertexIndex
                geometry.indices[base + 1] = vertexIndex + 1
                geometry.indices[base + 2] = vertexIndex + 2
                vertexIndex += 3
                geometry.indices[base + 3] = colorIndex
                geometry.indices[base + 4] = colorIndex + 1
                geometry.indices[base + 5] = colorIndex + 2
                colorIndex += 3
            }
            directions.maxOrNull()

            // A failed buffer build is only printed; the model is then left without a mesh but
            // still marked loaded, so the list keeps six models.
            val mesh = try {
                VertexBufferMesh(geometry)
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
            if (mesh != null) {
                model.meshes.add(mesh)
            }
            model.isLoaded = true
            model
        }

        EmitterSettings(
            emitter,
            models,
            ShaderSourceFactory(21),
            ShaderSourceFactory(22),
            Keyframe(0f, 0f, 0.15f)
        )
    }

    val girlModel: DressUpScreen? = DressUpScreen(myRenderer)

    /**
     * The instance is not kept in a field; only its construction with this renderer happens here.
     */
    init {
        TileSceneRenderer(this)
    }

    val bonusLayer = SpriteHolder(this, Model3D(this.renderer, 2131427330), this.renderer.widgets.createTexture(R.drawable.background)).apply {
        spawner = EffectSpawner(this)
    }

    /**
     * Creates the shared ChartState on first use and returns the same instance afterwards; there
     * is no locking, so calls are expected from one thread.
     */
    fun sceneShaders(): ChartState {
        if (cachedState == null) {
            cachedState = ChartState(this)
        }
        return cachedState!!
    }

    fun setViewport(viewport: SurfaceRenderer) {
        val a1 = renderer.app
        val packageName = a1.packageName
        // Same recurrence as String.hashCode, with Int overflow wrapping, so h equals the package
        // name's hash.
        var h = 0
        for (i in packageName.indices) {
            h = 31 * h + packageName[i].code
        }

        val viewControl = viewControl

        // Integrity check of the installed package name
        if (h != -1790078267) {
            try {
                val acp = a1.logger
                val hs = h.toString()

                // On a mismatch the hash is logged with the package name, and the near plane is
                // set to the smallest positive float.
                acp.logTagged("pn", "timez:" + hs + "   pn=" + packageName)
                (viewControl.camera as Camera).apply {
                    near = java.lang.Float.MIN_VALUE
                    dirty = true
                    owner.dirty = true
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        (viewControl.camera as Camera).apply {
            // Aspect comes from the viewport's X scale and zoom from its Y scale.
            aspect = viewport.getScaleX()
            dirty = true
            owner.dirty = true
        }
        (viewControl.camera as Camera).setZoom(viewport.getScaleY())

        viewport.getScaleX()
        viewport.getScaleY()
        Thread.currentThread().name
    }

    /**
     * frame is stored, timeStep drives the idle camera spin, and deltaNanos drives movement,
     * animation and state timers.
     */
    fun drawFrame(frame: Int, timeStep: Long, deltaNanos: Long) {
        frameNumber = frame

        // Culling is on by default for the frame; rows and the avatar switch it off around their
        // draws and restore it.
        GLES20.glEnable(GLES20.GL_CULL_FACE)

        // The comparison is by identity. On a new level every row is dropped, the batch renderers reset,
        // and the window restarts empty at the eye height, so every row of the new window loads.
        if (currentLevel !== renderer.app.game) {
            currentLevel = renderer.app.game
            renderersByIndex.clear()

            for (batch in batchRenderers) {
                batch.clear()
            }

            // The window restarts at the truncated eye height with maximum one less, so the load
            // loop below treats it as empty.
            minLoadedIndex = viewControl.lookAt.eye.values[2].toInt()
            maxLoadedIndex = minLoadedIndex - 1
        }

        currentLevel?.let { level ->
            val girl = level.girl
            if (girl.level.isRunning()) {
                // The elapsed time is capped at 60 ms so a stall cannot make her jump; 16 ms at
                // speed 3 and factor 1 moves 0.016 * 3 = 0.048 units.
                val speed = (min(deltaNanos, 60000000L) / 1.0E9 * girl.speed * girl.speedFactor).toFloat()
                if (!girl.level.isFinished()) {
                    // She walks along x when facing right and along y otherwise.
                    if (girl.facingRight) girl.position.values[0] = girl.x() + speed
                    else girl.position.values[1] = girl.y() + speed

                    // Height drops by speed while well above the current path index, then closes
                    // 20% of the gap; z = 5, pathIndex 2, speed 0.05 gives 4.95, while z = 2.03
                    // gives (2 - 2.03) * 0.2 + 2.03 ≈ 2.024.
                    if (girl.z() > girl.pathIndex + speed) {
                        girl.position.values[2] = girl.z() - speed
                    } else {
                        girl.position.values[2] = (girl.pathIndex - girl.z()) * 0.2f + girl.z()
                    }

                    // Find the path cell under the girl, searching backwards
                    val pathLevel = girl.level
                    // The search starts at the current index and only walks toward 0, so pathIndex
                    // never grows here; index 0 is the goal checked below.
                    var segmentIndex = girl.pathIndex
                    while (true) {
                        // No cell at or below the current index holds her: the level ends in
                        // GameOver and the win streak stored under "winsLine" is reset to 0.
                        if (-1 >= segmentIndex) {
                            pathLevel.state = GameState.GameOver
                            val app = pathLevel.app
                            val analytics = app.logger
                            analytics.logEvent("LevelGameOver", "" + pathLevel.number)
                            app.preferences.writeValue(0, "winsLine")
                            break
                        }
                        // A cell matches when she is within 0.52 of a cell size on both axes,
                        // slightly over half, so neighbouring cells overlap a little; the !!
                        // throws if the path has a null entry there.
                        if (abs(pathLevel.path[segmentIndex]!!.x() - girl.x()) < pathLevel.cellSize * 0.52f &&
                            abs(pathLevel.path[segmentIndex]!!.y() - girl.y()) < pathLevel.cellSize * 0.52f
                        ) {
                            girl.pathIndex = segmentIndex
                            break
                        }
                        --segmentIndex
                    }

                    val bonusLevel = girl.level
                    var step = 0
                    // Checks four bonus slots from her rounded height downward; at z = 7.4 these
                    // are 7, 6, 5 and 4, and any bonus within distance 1 on x/y is collected and
                    // removed.
                    while (step < 4) {
                        val bonusIndex = girl.z().roundToInt() - step
                        val bonus = bonusLevel.bonuses[bonusIndex]
                        if (bonus != null &&
                            hypot(girl.x().toDouble() - bonus.x(), girl.y().toDouble() - bonus.y()) < 1.0
                        ) {
                            val collected = bonusLevel.collected
                            val application = bonusLevel.app
                            bonusLevel.collected = collected + 1
                            bonusLevel.bonuses.remove(bonusIndex)
                            application.bonusSound?.let { sfx ->
                                SoundEffect.play(sfx, 0.5f, 1, 0)
                            }
                            lastRemovedIndex = bonusIndex
                        }
                        ++step
                    }

                    // Reaching path index 0 while not finished is the win.
                    if (!girl.level.isFinished() && girl.pathIndex == 0) {
                        girl.facingRight = girl.level.path[0]!!.y() == girl.level.path[1]!!.y()
                        val winLevel = girl.level

                        winLevel.app.winSound?.let { sfx ->
                            SoundEffect.play(sfx, 0.5f, 10, 0)
                        }

                        // The direction of the last path step decides which way she faces after
                        // winning: a negative dx means facing right.
                        val dx = winLevel.path[winLevel.pathLength - 2]!!.x() - winLevel.path[winLevel.pathLength - 1]!!.x()
                        winLevel.girl.facingRight = dx < 0f
                        winLevel.state = GameState.Win
                        val application = winLevel.app
                        val analytics = application.logger
                        val levelNumber = winLevel.number
                        val title = "" + levelNumber

                        analytics.logEvent("LevelWin", title)

                        val counter = application.levelCounter
                        val starWinCount = winLevel.collected
                        val bonusWinCount = winLevel.bonusTotal

                        val counterApp = counter.app

                        val bestStars = counter.levelStars.get(levelNumber)

                        // Stars are stored only when they match or beat the best; totalStars grows
                        // by the difference, so best 2 and now 3 adds 1, and an equal score adds 0
                        // but rewrites the bonus count.
                        if (bestStars <= starWinCount) {
                            counter.levelStars.put(levelNumber, starWinCount)
                            counterApp.preferences.writeValue(starWinCount, "level_$levelNumber")

                            counter.bonusCounts.put(levelNumber, bonusWinCount)
                            counterApp.preferences.writeValue(bonusWinCount, "bonusesCount_$levelNumber")

                            counter.totalStars = starWinCount - bestStars + counter.totalStars
                        }
                        val gameData = application.settings
                        val nextLevel = levelNumber + 1

                        // Only ever raises levelId. Replaying an earlier level never lowers it.
                        if (nextLevel in gameData.levelId + 1..Int.MAX_VALUE) {
                            gameData.levelId = nextLevel
                            gameData.app.preferences.writeValue(nextLevel, "levelId")
                        }

                        val achievements = girlModel?.decorSettings!!
                        val number = winLevel.number
                        val collected = winLevel.collected
                        val total = winLevel.bonusTotal
                        val prefsApp = application
                        achievements.apply {
                            if (number >= 9) {
                                unlockAchievement(0)
                            }

                            if (number >= 19) {
                                unlockAchievement(2)
                            }

                            // The streak is read, incremented and saved on every win; the
                            // game-over path writes it back to 0, so three wins in a row reach 3
                            // and unlock achievement 1.
                            val winsSeries = prefsApp.preferences.readInt("winsLine") + 1
                            prefsApp.preferences.writeValue(winsSeries, "winsLine")

                            if (winsSeries >= 3) {
                                unlockAchievement(1)
                            }

                            if (winsSeries >= 5) {
                                unlockAchievement(4)
                            }

                            if (collected == total) {
                                unlockAchievement(3)
                            }

                            // A level with no bonuses has collected == total == 0, so both this
                            // and the previous achievement unlock.
                            if (collected == 0) {
                                unlockAchievement(5)
                            }
                        }
                    }
                } else {
                    // After a win she keeps walking until x + y reaches 30.
                    if (girl.level.state == GameState.Win) {
                        if ((girl.y() + girl.x()) < 30f) {
                            if (girl.facingRight) girl.position.values[0] = girl.x() + speed
                            else girl.position.values[1] = girl.y() + speed
                        }
                    } else {
                        // The check comes before the multiply, so the fall speed can pass 10 once,
                        // for example 9.5 becomes 10.45.
                        if (girl.fallSpeed < 10f) {
                            girl.fallSpeed = girl.fallSpeed * 1.1f
                        }

                        if (girl.z() > -10f) {
                            girl.position.values[2] = girl.z() - girl.fallSpeed
                        }

                        // The path index follows her truncated height while she falls.
                        girl.pathIndex = girl.z().toInt()

                        if (girl.facingRight) girl.position.values[0] = girl.x() + speed
                        else girl.position.values[1] = girl.y() + speed

                        girl.speedFactor *= 0.98f

                        // The state timer is held at zero while she is above z = 0, so it only
                        // counts from when she drops below.
                        if (girl.z() > 0f) {
                            girl.level.stateTime = 0f
                        }

                        // Fires once: a new splash [x, y, strength 0, target 0.6] is put first,
                        // and the previous first two entries are kept, so the list is three
                        // entries long.
                        if (girl.z() < -1f && !girl.splashed) {
                            this.let { gameRenderer ->
                                val x = girl.x()
                                val y = girl.y()
                                val splashes = gameRenderer.sceneShaders().splashLists as Array<List<FloatArray>>
                                splashes[0] = mutableListOf(
                                    floatArrayOf(x, y, 0f, 0.6f),
                                    splashes[0][0],
                                    splashes[0][1]
                                )
                                gameRenderer.renderer.app.splashSound?.let { sfx ->
                                    SoundEffect.play(sfx, 1f, 1, 0)
                                }
                            }
                            girl.splashed = true
                        }
                    }
                }
            }

            // Only states with ordinal 3 or 4 accumulate stateTime, in seconds.
            val stateOrdinal = level.state.ordinal
            if (stateOrdinal == 3 || stateOrdinal == 4) {
                level.stateTime = deltaNanos / 1.0E9f + level.stateTime
            }

            // With no level these fields keep their last values, so the camera and avatar stay
            // where they were.
            currentLevel?.let { current ->
                current.girl.let { girl ->
                    girlX = girl.x()
                    girlY = girl.y()
                    girlZ = girl.z()
                }
            }
        }

        // While running the angle loses 20% a frame toward zero; otherwise it grows by timeStep /
        // 15 * 0.005 (16 gives about 0.0053 rad) and wraps past π by subtracting 2π.
        cameraAngle = if (currentLevel?.isRunning() == true) {
            cameraAngle * 0.8f
        } else {
            (timeStep / 15f * 0.005f + cameraAngle).let { angle ->
                if (angle > Math.PI) angle - 2f * Math.PI.toFloat() else angle
            }
        }

        // The camera pulls back as she travels: at x = 4 and y = 2 the distance is 7.5 + 2 + 4 =
        // 13.5.
        currentStep = ((maxStep - minStep) * stepBlendBase + minStep).let { base ->
            (max(0f, girlY) + max(0f, girlX)) * 1 + base
        }
        // The eye orbits at angle - π/4; at angle 0 and distance 7.5 it sits at (girlX - 5.30,
        // girlY - 5.30, 11.25).
        viewControl.lookAt.eye.apply {
            values[0] = (sin(cameraAngle - Math.PI / 4) * currentStep + girlX).toFloat()
            owner.apply { dirty = true; owner.dirty = true }
        }
        viewControl.lookAt.eye.apply {
            values[1] = (girlY - cos(cameraAngle - Math.PI / 4) * currentStep).toFloat()
            owner.apply { dirty = true; owner.dirty = true }
        }
        viewControl.lookAt.eye.apply {
            values[2] = (max(0f, girlZ) + currentStep * 1.5f)
            owner.apply { dirty = true; owner.dirty = true }
        }
        // Clamping z at 0 keeps the camera from following her below the water plane.
        viewControl.lookAt.center.setXyz(girlX, girlY, max(0.0f, girlZ) + 0.5f)

        targetHeight = (farDistance - closeDistance) * renderer.quality.qualityScale + closeDistance

        val currentHeight = viewControl.lookAt.eye.values[2]

        // The window spans from the eye height minus targetHeight to 6 above it, truncated toward
        // zero; eye 11.25 and target 50 give -38..17.
        val newMinIndex = (currentHeight - targetHeight).toInt()
        val newMaxIndex = (currentHeight + loadRange).toInt()

        try {
            // Rows of the old window outside the new one are unloaded; an exception is logged and
            // the rest of the frame still runs.
            for (index in minLoadedIndex..maxLoadedIndex) {
                if (index < newMinIndex || index > newMaxIndex) {
                    renderersByIndex.remove(index)

                    for (batch in batchRenderers) {
                        batch.removeNode(index)
                    }
                }
            }
        } catch (e: Exception) {
            renderer.app.logger.logException(e)
        }

        // Only indices not in the old window are loaded, so unchanged rows are not reloaded every
        // frame.
        for (index in newMinIndex..newMaxIndex) {
            if (index >= minLoadedIndex && index <= maxLoadedIndex) {
                continue
            }

            for (batch in batchRenderers) {
                try {
                    batch.setProgramIndex(index)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

        for (batch in batchRenderers) {
            try {
                batch.prepare()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        waterPainter?.let { painter ->
            val waterNode = painter.node
            val owner = painter.owner

            owner.currentLevel?.let { level ->
                val sprites = painter.textures
                // The water texture cycles with the level number, modulo the number of textures.
                waterNode.texture = sprites[level.number % sprites.size]
                val shaders        = owner.sceneShaders()
                val segCount          = owner.segmentCount
                val cameraController  = owner.viewControl

                val strengths = (shaders.splashLists as Array<List<FloatArray>>)[0].map { it[2] }
                // The !! throws if the first splash list is empty; the splash quad is drawn only
                // while some strength exceeds 0.001.
                val maxStrength = strengths.maxOrNull()!!

                if (maxStrength > 0.001) {
                    val topX  = (owner.sceneShaders().splashLists as Array<List<FloatArray>>)[0][0][0]
                    val topY  = (owner.sceneShaders().splashLists as Array<List<FloatArray>>)[0][0][1]

                    val renderQuality = owner.renderer.quality
                    // At quality level 2 or more the quad grows with the spread of the other
                    // splashes around the first: offsets of 3 and 5 on x give 24 + 5 * 2 = 34
                    // wide.
                    val (scaleW, scaleH) =
                        if (renderQuality.qualityLevel >= 2) {
                            val wList  = (1 until segCount).map { idx ->
                                abs((owner.sceneShaders().splashLists as Array<List<FloatArray>>)[0][idx][0] - topX)
                            }
                            val hList  = (1 until segCount).map { idx ->
                                abs((owner.sceneShaders().splashLists as Array<List<FloatArray>>)[0][idx][1] - topY)
                            }

                            val wMax = wList.maxOrNull() ?: 0.0f
                            val hMax = hList.maxOrNull() ?: 0.0f

                            wMax * 2f + 24.0f to 24.0f + hMax * 2f
                        } else {
                            24.0f to 24.0f
                        }

                    waterNode.setTransform(topX, topY, 0.01f, scaleW, scaleH, 1.0f, 0.0f)
                    (owner.sceneShaders().splashProgram as WaveShaderProgram).draw(waterNode, cameraController)
                }

                // Ground quad placed ahead of the camera along its horizontal view direction
                val groundCenter = Keyframe(cameraController.lookAt.eye)
                val viewDirection = Keyframe(cameraController.lookAt.center)
                    .subtract(cameraController.lookAt.eye)
                viewDirection.values[2] = 0f
                viewDirection.normalize()
                // With a far plane of 500 the ground center sits 175 units ahead of the eye on x/y
                // and the quad is 750 units wide; the same node is reused with a new transform.
                val offset = cameraController.camera.far * 0.35f
                val direction = viewDirection.values
                direction[0] *= offset
                direction[1] *= offset
                direction[2] *= offset
                groundCenter.add(viewDirection)

                val groundPosition = groundCenter.values
                val groundSize = cameraController.camera.far * 1.5f
                waterNode.setTransform(
                    groundPosition[0], groundPosition[1], 0.0f,
                    groundSize,
                    groundSize, 0.0f, 0.0f
                )
                (owner.sceneShaders().groundProgram as WaveShaderProgram)
                    .draw(waterNode, cameraController)
            }
        }

        // Each batch draws with the view control of its own renderer.
        batchRenderers.forEach { batch ->
            batch.render(
                batch.renderer.viewControl
            )
        }


        // Rows draw with culling off; the hard cast means each row node must carry a
        // ShaderProgram2 under the Program key.
        if (renderersByIndex.size() > 0) {
            GLES20.glDisable(GLES20.GL_CULL_FACE)

            val rowCount = renderersByIndex.size()

            for (i in 0 until rowCount) {
                val rowIterator = renderersByIndex.valueAt(i).iterator()
                while (rowIterator.hasNext()) {
                    val node = rowIterator.next()

                    val program = node.getAttribute(AttributeKey.Program) as ShaderProgram2
                    program.draw(node, viewControl)
                }
            }
            GLES20.glEnable(GLES20.GL_CULL_FACE)
        }

        val shaders = sceneShaders()
        (shaders.waveTime as FloatArray)[0] = (System.currentTimeMillis() % 2000L / 1000.0f * Math.PI.toFloat())

        val splashIterator = (sceneShaders().splashLists as Array<List<FloatArray>>)[0].iterator()
        while (splashIterator.hasNext()) {
            val splash = splashIterator.next()
            // Each splash's target falls 0.005 a frame to 0, so 0.6 reaches zero in 120 frames,
            // and strength eases 5% a frame toward it.
            val target = max(0.0f, splash[3] - 0.005f)
            splash[3] = target
            val current = splash[2]
            splash[2] = (target - current) * 0.05f + current
        }
        (shaders.fadeDistance as FloatArray)[0] = targetHeight * 0.6f

        GLES20.glDisable(GLES20.GL_CULL_FACE)
        girlModel?.let { holder ->
            val player = currentLevel?.girl
            // She turns to -90 degrees when facing right and 0 otherwise, closing 40% of the gap
            // each frame.
            val targetRotation = if (player != null && player.facingRight) -90.0f else 0.0f
            val timeDelta = deltaNanos / 1000000
            val animRate = currentLevel?.girl?.speed ?: 0.0f
            val avatar = holder.iconPainter

            val app = holder.renderer.app
            if (app.loaded) {
                val rotation = holder.girlRotation
                holder.girlRotation = (targetRotation - rotation) * 0.4f + rotation
                val stateOrdinal = app.game.state.ordinal
                // State ordinal 0 resets the avatar's nodes; only ordinals 1, 3 and 4 advance the
                // walk cycle.
                if (stateOrdinal != 0) {
                    if (stateOrdinal == 1 || stateOrdinal == 3 || stateOrdinal == 4) {
                        val main = avatar.bodyNode
                        // Progress grows by speed * ms / 1000 * 1.5; speed 3 over 16 ms adds 0.072
                        // per frame.
                        var progress = animRate * timeDelta / 1000.0f * 6 / 4.0f + main.progress
                        if (progress >= 1.0f) {
                            progress %= 1.0f
                            main.frame0 = main.frame1
                            // max(1, …) keeps mesh 0 out of the cycle: with 5 meshes, frame 4
                            // wraps to 0 and becomes 1.
                            main.frame1 = max(1, (main.frame0 + 1) % holder.bodySprite.meshes.size)
                        }
                        avatar.bodyNode.progress = progress
                    }
                } else {
                    avatar.resetNodes()
                }

                avatar.rebuild()
                // Every tile copies the body's frames and progress so all parts animate in step.
                avatar.nodes.forEach { tile ->
                    tile.frame0 = avatar.bodyNode.frame0
                    tile.frame1 = avatar.bodyNode.frame1
                    tile.progress = avatar.bodyNode.progress
                }
                val scale = holder.modelScale * 4.0f
                avatar.bodyNode.setTransform(girlX, girlY, girlZ, scale, scale, scale, holder.girlRotation + 180)

                avatar.nodes.forEach { tile ->
                    val program = tile.getAttribute(AttributeKey.Program) as? ShaderProgram2
                    if (program != null) {
                        program.draw(tile, viewControl)
                    } else {
                        holder.defaultProgram.draw(tile, viewControl)
                    }
                }
            }
        }
        GLES20.glEnable(GLES20.GL_CULL_FACE)

        particleSystem?.apply {
            // Depth writes are off so particles do not hide each other; iterating backwards lets
            // removeAt(i) drop a particle without skipping the next.
            GLES20.glDepthMask(false)
            val particles = highlights
            for (i in particles.indices.reversed()) {
                val particle = particles[i]
                updateFunction.invoke(particle)
                particle.pointSize = (opacityFunction.invoke(particle) as Number).toFloat()

                if (particle.pointSize <= 0f) {
                    particles.removeAt(i)
                } else {
                    emitter.program.draw(particle, viewControl)
                }
            }

            GLES20.glDepthMask(true)
        }
        // Saved last so the next frame compares its window with this one.
        minLoadedIndex = newMinIndex
        maxLoadedIndex = newMaxIndex
    }
}
