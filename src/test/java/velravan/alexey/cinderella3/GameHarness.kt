package velravan.alexey.cinderella3

import android.opengl.GLSurfaceView
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowLog
import ru.elvetec.gamelib.MainActivity
import java.time.Duration

/**
 * Runs the game under Robolectric as its host would: the activity's life cycle, the GL thread's renderer
 * callbacks on the calling thread, and touches given in screen fractions.
 */
class GameHarness(val width: Int = 480, val height: Int = 800) {
    val controller: ActivityController<MainActivity>
    val activity: MainActivity
    val app: GameApplicationSDK16
    val renderer: GLSurfaceView.Renderer
    private val touchView: View

    init {
        ShadowLog.stream = null
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        app = activity.application as GameApplicationSDK16
        val glView = find(activity.window.decorView) { it is GLSurfaceView } as GLSurfaceView
        touchView = glView.parent as View
        renderer = GLSurfaceView::class.java.getDeclaredField("mRenderer")
            .apply { isAccessible = true }.get(glView) as GLSurfaceView.Renderer
        renderer.onSurfaceCreated(null, null)
        renderer.onSurfaceChanged(null, width, height)
    }

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    /** Draws n frames, letting the main looper run what the game posted to it between them. */
    fun frames(n: Int) {
        repeat(n) {
            renderer.onDrawFrame(null)
            idle()
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** Draws frames until the condition holds, at most n frames. */
    fun framesUntil(n: Int, condition: () -> Boolean): Boolean {
        repeat(n) {
            if (condition()) return true
            frames(1)
        }
        return condition()
    }

    fun tap(x: Float, y: Float) = swipe(x, y, x, y)

    fun swipe(x1: Float, y1: Float, x2: Float, y2: Float) {
        val t = SystemClock.uptimeMillis()
        touch(MotionEvent.ACTION_DOWN, t, t, x1, y1)
        if (x1 != x2 || y1 != y2) {
            for (i in 1..4) touch(MotionEvent.ACTION_MOVE, t, t + 40L * i, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4)
        }
        touch(MotionEvent.ACTION_UP, t, t + 200, x2, y2)
        Thread.sleep(150)
        frames(3)
    }

    private fun touch(action: Int, down: Long, time: Long, x: Float, y: Float) {
        val event = MotionEvent.obtain(down, time, action, x * width, y * height, 0)
        touchView.dispatchTouchEvent(event)
        event.recycle()
    }

    /** The screen the game shows now. */
    fun screen(): String = app.scene.currentScreen.javaClass.simpleName
}
