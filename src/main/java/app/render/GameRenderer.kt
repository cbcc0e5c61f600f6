/*
 * Drives each GL frame. drawFrame first re-runs onSurfaceChanged when the renderer or the level's
 * camera no longer matches. It then paces to the renderer's target rate, runs a few tasks queued
 * for the calling thread, updates quality and draws the level. Next it switches and updates the
 * current screen, then draws the queued UI nodes. Both drawFrame and onSurfaceChanged hold lock,
 * so a resize never interleaves with a frame. The plane model and the widgets load on the app's
 * background scope, and the UI pass waits until plane reports loaded.
 */
package app.render

import android.graphics.BlurMaskFilter
import android.opengl.GLES20
import app.game.scene.LevelRenderer
import velravan.alexey.cinderella3.GameApplicationSDK16
import velravan.alexey.cinderella3.R
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import javax.microedition.khronos.opengles.GL10
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

abstract class GameRenderer(val app: GameApplicationSDK16) {
    var boundProgram: ShaderProgram2? = null
    /**
     * Only a negative value matters in drawFrame: it triggers a one-time quality log and is then
     * reset to null.
     */
    var qualityTimeoutMicros: Long? = null
    var frameCount = 0
    var frameTimeMs = 0L
    var lastFrameNanos = 0L
    var surface: SurfaceRenderer? = null
    val programs = ArrayList<ShaderProgram2>()
    val renderQueue = ArrayList<SceneNode>()
    val widgets = ElementFactory(this)
    private val pendingItems = LinkedList<Any>()
    val threadTasks = ConcurrentHashMap<Long, ConcurrentLinkedQueue<FutureTask<*>>>()

    var clearMask = GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT
    var clearColor = floatArrayOf(0f,0f,0f,1f)
    val overlayColor = floatArrayOf(1f, 0f, 1f, 0.5f)
    val highlightColor = floatArrayOf(1f, 1f, 0f, 0.5f)
    val uiProgram = ShaderProgram(this, 1)
    val colorProgram = ShaderProgram(this, 0)
    /**
     * Upper bound in milliseconds for frameTimeMs, so one long stall never reaches the level as a
     * huge step.
     */
    val maxFrameMs = 30L
    private val tasks = ConcurrentLinkedQueue<FutureTask<*>>()
    private val backTasks = ConcurrentLinkedQueue<FutureTask<*>>()

    val plane = Model3D(this)
    val playTexture = widgets.createTexture(R.drawable.play_normal)
    val pauseTexture = widgets.createTexture(R.drawable.pause)
    val backTexture = widgets.createTexture(R.drawable.previous)
    val nextTexture = widgets.createTexture(R.drawable.next)

    /**
     * Replaced in onSurfaceChanged by a power of two from 16 to 128.
     */
    var textureSize = 128

    val loadJob = app.backgroundScope.launch {
        GlUtils.loadModel(R.raw.plane, plane, true, app)
    }

    /**
     * One sixth of the shorter view side, used as the target for textureSize.
     */
    val textureScreenFraction = 0.16666667f

    val preloadJob = app.backgroundScope.launch {
        widgets.preload()
    }

    /**
     * Cap on queued tasks run by one drawFrame call.
     */
    val maxTasksPerFrame = 5
    /**
     * Shared by drawFrame and onSurfaceChanged, so surface, textureSize and GL state are never
     * changed mid-frame.
     */
    val lock = Any()

    companion object {
        val axisX = Keyframe(1f, 0f, 0f)
        val axisY = Keyframe(0f, 1f, 0f)
        val axisZ = Keyframe(0f, 0f, 1f)

        val blurFilter = BlurMaskFilter(7.0f, BlurMaskFilter.Blur.NORMAL)
    }

    /**
     * Queues are keyed by thread id and created on first use; a queue that another thread put first
     * is kept. drawFrame runs only the queue of the thread calling it.
     */
    fun enqueueTask(task: FutureTask<*>, threadId: Long) {
        val tasks = threadTasks
        var queue = tasks[threadId]
        if (queue == null) {
            queue = ConcurrentLinkedQueue()
            queue = tasks.putIfAbsent(threadId, queue) ?: queue
        }
        queue.add(task)
    }

    /**
     * Each read runs runBlocking, so the caller waits until the block returns. drawFrame reads
     * this several times per frame, and each read may see a different level.
     */
    val screenState: LevelRenderer?
        get() = runBlocking { app.level }

    val height: Int
        get() = surface?.getViewHeight() ?: app.resources.displayMetrics.heightPixels

    /**
     * With no surface it falls back to height over the integer mean of both sides. For example,
     * 1080x1920 gives 1920/1500 = 1.28, and widthRatio gives 0.72.
     */
    val heightRatio: Float
        get() = surface?.getScaleY() ?: height * 1.0f / ((width + height) / 2)

    val screen: MainScene?
        get() = runBlocking { app.scene }

    val widthRatio: Float
        get() = surface?.getScaleX() ?: width * 1.0f / ((width + height) / 2)

    val width: Int
        get() = surface?.getViewWidth() ?: app.resources.displayMetrics.widthPixels

    fun drawFrame(gl: GL10?, renderer: SurfaceRenderer) {
        synchronized(lock) {
            if (renderer == surface) {
                if (screenState != null) {
                    // A level whose camera aspect differs from the renderer's X scale, or whose
                    // zoom differs from its Y scale, also forces onSurfaceChanged. With no level
                    // and the same renderer nothing is redone.
                    if (this.screenState?.viewControl?.camera?.aspect == renderer.getScaleX()) {
                        if (this.screenState?.viewControl?.camera?.zoom != renderer.getScaleY()) {
                            surface = renderer
                            onSurfaceChanged(renderer)
                        }
                    } else {
                        surface = renderer
                        onSurfaceChanged(renderer)
                    }
                }
            } else {
                surface = renderer
                onSurfaceChanged(renderer)
            }
            // renderer.targetFps acts as the target frame rate: at 60, frameNanos is 16,666,666 ns and
            // the rest of that budget is slept away; a frame over two budgets late is logged.
            val elapsed = System.nanoTime() - lastFrameNanos
            val frameNanos = 1000000000 / renderer.targetFps
            val sleep = frameNanos - elapsed
            if(sleep > 0) {
                TimeUnit.NANOSECONDS.sleep(sleep)
            } else if (elapsed > frameNanos * 2) {
                // drawFrame assumes this object is a GameSurface, since the late-frame log and the
                // quality calls below cast to it.
                app.logger.logTagged("frameTimeMs", "$frameTimeMs   ${(this as GameSurface).quality.measuredFps}fps.")
            }
            // Measured after the sleep, so it spans the whole frame including the pause. The clamp
            // to 0..maxFrameMs turns a 45 ms stall into a frameTimeMs of 30.
            val elapsedNanos = System.nanoTime() - lastFrameNanos
            lastFrameNanos = System.nanoTime()
            frameTimeMs = max(0L, min(maxFrameMs, elapsedNanos / 1000000L))

            // run the tasks queued for this thread, a limited number per frame
            try {
                val queue = threadTasks[Thread.currentThread().id]
                if (queue != null && !queue.isEmpty()) {
                    var limit = maxTasksPerFrame
                    // size is read once, so at most min(that size, maxTasksPerFrame) tasks run,
                    // and tasks added meanwhile wait for a later frame. A FutureTask keeps its own
                    // failure in its future, so this catch mostly sees other errors.
                    var size = queue.size
                    while (size-- > 0 && limit > 0) {
                        queue.poll()?.run()
                        limit--
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            boundProgram?.unbind(this)
            if(!renderer.forWallpaper) {
                // Non-wallpaper renderers need a scene; a null scene throws here, outside the try
                // blocks, so nothing is drawn and renderQueue is not cleared.
                screen!!
            }
            try {
                ++frameCount
                val timeout = qualityTimeoutMicros
                // A negative timeout acts once: it is cleared and the current quality level is
                // logged against its maximum.
                if(timeout != null && timeout < 0L) {
                    qualityTimeoutMicros = null
                    val controller = (this as GameSurface).quality
                    if(controller != null) {
                        app.logger.logDebug("quality10s", controller.qualityLevel.toString() + "/" + controller.maxQuality)
                    }
                }
                widgets.beginFrame()
                GLES20.glClear(clearMask)
                try {
                    (this as GameSurface).quality.update(this, renderer)
                    // frameCount rises by one per frame that gets this far, so at exactly frame
                    // 3600 the measured rate is logged once, in two forms.
                    if (frameCount == 3600) {
                        val controller = (this as GameSurface).quality
                        app.logger.logDebug("FPS", (controller.measuredFps / 10).toString() + "0+")
                        app.logger.logTagged("FPS", controller.measuredFps.toString())
                    }
                } catch (e: Throwable) {
                }
                // Errors in the level draw are printed and do not stop the UI pass below.
                try {
                    screenState?.drawFrame(frameCount, frameTimeMs, elapsedNanos)
                } catch (t: Throwable) {
                    t.printStackTrace()
                }

                // Before plane reports loaded, a frame only clears the screen and draws the level.
                if (plane.isLoaded) {
                    if (0 == plane.meshes[0].vertexCount) {
                        app.logger.logThrowable(Throwable("plane.vertexes=0"))
                    }
                    uiProgram.applyUniforms(uiProgram.viewOrLastMesh as ViewState)

                    // switch to the requested screen before updating it
                    if(!renderer.forWallpaper) {
                        val mainScene = screen!!
                        val current = mainScene.currentScreen
                        // requestedScreen holds the requested screen (MenuButton sets it): the
                        // outgoing screen gets onLeave, then the requested one becomes current and
                        // is laid out, shown and given logShown before updateAll.
                        if(current!=mainScene.requestedScreen) {
                            current?.onLeave()
                            mainScene.currentScreen = mainScene.requestedScreen
                            mainScene.currentScreen?.layoutAll()
                            mainScene.requestedScreen?.onShow()
                            mainScene.requestedScreen?.logShown()
                        }
                        mainScene.currentScreen?.updateAll()
                    }
                    uiProgram.drawNodes(renderQueue)
                }
            } catch (t: Throwable) {
                app.logger.logThrowable(t)
            }
            // renderQueue is emptied every frame, after the draw or after any error caught above,
            // so nodes must be queued again for each frame.
            renderQueue.clear()
        }
    }

    /**
     * Runs under lock and raises the calling thread to top priority. It then recomputes
     * textureSize, resets the viewport and depth and blend state, lays out the current screen and
     * pauses a game in progress.
     */
    fun onSurfaceChanged(renderer: SurfaceRenderer) {
        synchronized(lock) {
            Thread.currentThread().priority = Thread.MAX_PRIORITY
            app.logger.logTagged("OpenGLES2",
                "onSurfaceChanged " + Thread.currentThread().name + " w=" + renderer.getViewWidth() + " h=" + renderer.getViewHeight()
            )
            // largest power of two up to 128 that does not exceed the scaled shorter side, at least 16
            val scaledSide = (min(renderer.getViewWidth(), renderer.getViewHeight()) * textureScreenFraction).toInt()
            // Start at 16 and step up while the scaled side still reaches the next power. For
            // example, a 1080 short side gives 180, which passes 32, 64 and 128, so the size is
            // 128. A 400 side gives 66, so the size is 64, and a 90 side gives 15, so the size
            // stays 16.
            var size = Math.round(Math.pow(2.0, 4.0)).toInt()
            for (power in 5 until 8) {
                val exponent = power.toDouble()
                if (scaledSide < Math.round(Math.pow(2.0, exponent)).toInt()) {
                    break
                }
                size = Math.round(Math.pow(2.0, exponent)).toInt()
            }
            textureSize = size
            GLES20.glViewport(0, 0, renderer.getViewWidth(), renderer.getViewHeight())
            // Restarts frame timing so the next frame's elapsed time does not include this
            // reconfiguration.
            lastFrameNanos = System.nanoTime()
            if (app.game.state == GameState.Progress) {
                app.game.state = GameState.Pause
            }

            // A scene must exist even for wallpaper renderers: screen!! throws otherwise, leaving
            // the GL setup below and the surface update undone.
            screen!!.currentScreen?.layoutAll()
            applyClearColor(clearColor)

            GLES20.glEnable(GLES20.GL_DEPTH_TEST)
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)

            screenState?.setViewport(renderer)

            // surface is stored last, so the next drawFrame with this renderer sees a match.
            surface = renderer
        }
    }

    /**
     * Keeps the array itself so onSurfaceChanged can apply it again. GLES calls need a current
     * context, so this must run on the GL thread.
     */
    fun applyClearColor(bgColor: FloatArray) {
        clearColor = bgColor
        GLES20.glClearColor(bgColor[0], bgColor[1], bgColor[2], bgColor[3])
    }
}
