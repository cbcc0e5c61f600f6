/*
 * Hosts the game in a full-screen GL surface inside two nested frames, and wires up the
 * application object, renderer, touch listener and back handling during onCreate. The application
 * is cast once and kept in myApplication, which every later callback reads, so none of them may
 * run before onCreate. onPause pauses the view, the running game, the sound pool, the music and
 * the playlist timer, while onResume restarts the view and the next track. onStart and onStop
 * bracket a session whose length in whole seconds is logged.
 */
package ru.elvetec.gamelib

import android.app.Activity
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.FrameLayout
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import app.game.scene.TouchInputListener
import app.render.GameState
import app.render.GameSurfaceView
import app.render.Log2
import app.render.SurfaceRenderer
import app.render.awaitFinalLoad
import kotlinx.coroutines.runBlocking
import velravan.alexey.cinderella3.GameApplicationSDK16

open class MainActivity : Activity() {
    private var glView: GameSurfaceView? = null
    private lateinit var mainFrame: FrameLayout
    private lateinit var gameFrame: FrameLayout
    private var startNanos: Long = 0
    private lateinit var myApplication: GameApplicationSDK16

    /**
     * Returns the application cast in onCreate; reading it earlier throws because the field is
     * lateinit.
     */
    fun getGameApplication(): GameApplicationSDK16 = myApplication

    /**
     * super is never called, so back never finishes the activity by default; it goes to the active
     * screen's onBack, and failures there are logged.
     */
    @Deprecated("Deprecated in Java")
    final override fun onBackPressed() {
        // Runs before the screen's own handler; the safe call skips it when configAsync is null.
        myApplication.configAsync?.releaseAds()
        try {
            myApplication.scene.currentScreen.onBack()
        } catch (e: Throwable) {
            Log2.logThrowable(myApplication.logger, e)
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A ClassCastException here means the app's Application class is not a
        // GameApplicationSDK16.
        myApplication = application as GameApplicationSDK16
        myApplication.activity = this
        // Must come before setContentView, since Android throws if a window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        mainFrame = FrameLayout(this)
        setContentView(mainFrame)
        gameFrame = FrameLayout(this)
        mainFrame.addView(gameFrame)
        glView = GameSurfaceView(this)
        gameFrame.addView(glView)
        glView?.setRenderer(SurfaceRenderer(myApplication.gameEngine, false, 45))
        if (Build.VERSION.SDK_INT >= 30) {
            window.insetsController?.apply {
                hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        // runBlocking holds the main thread until awaitFinalLoad returns, and its result must be a
        // TouchInputListener or the cast throws.
        gameFrame.setOnTouchListener(
            runBlocking { awaitFinalLoad(myApplication) } as TouchInputListener
        )
        setVolumeControlStream(AudioManager.STREAM_MUSIC)
        // From API 33, back gestures reach onBackPressed through this callback, so both paths
        // share one handler.
        if (Build.VERSION.SDK_INT >= 33) {
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                OnBackInvokedCallback { onBackPressed() },
            )
        }
    }

    final override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * For volume keys, a throw from super is logged and super is then called again on the last
     * line; other keys go straight to super.
     */
    final override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            try {
                return super.onKeyDown(keyCode, event)
            } catch (e: Throwable) {
                Log2.logThrowable(myApplication.logger, e)
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Same logging pattern as onKeyDown, applied to long presses.
     */
    final override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            try {
                return super.onKeyLongPress(keyCode, event)
            } catch (e: Throwable) {
                Log2.logThrowable(myApplication.logger, e)
            }
        }
        return super.onKeyLongPress(keyCode, event)
    }

    final override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            try {
                return super.onKeyUp(keyCode, event)
            } catch (e: Throwable) {
                Log2.logThrowable(myApplication.logger, e)
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    final override fun onPause() {
        glView?.let { view ->
            view.onPause()
        }
        myApplication.let { app ->
            if (app.game.state == GameState.Progress) {
                app.game.state = GameState.Pause
            }
            app.musicPlaylist?.let { playlist ->
                runBlocking { playlist.app.loadSoundPool() }.pool.autoPause()
                playlist.app.musicPlayer.player?.pause()
                playlist.timer?.cancel()
            }
        }
        super.onPause()
    }

    final override fun onResume() {
        super.onResume()
        glView?.onResume()
        // Progress is saved on every resume, before the next track starts.
        myApplication.saveProgress()
        myApplication.playNextTrack()
    }

    final override fun onStart() {
        super.onStart()
        // Marks the start of the visible session that onStop measures.
        startNanos = System.nanoTime()
    }

    final override fun onStop() {
        try {
            // Integer division truncates to whole seconds, so 2,700,000,000 ns is logged as 2.
            val gameTime: Long =
                (System.nanoTime() - startNanos) / 1000000000L
            myApplication.logger.logDebug(
                "gameTime_sec",
                "" + gameTime
            )
        } catch (e: Throwable) {
            // A failure while logging is itself logged, and super.onStop still runs.
            Log2.logThrowable(myApplication.logger, e)
        }
        super.onStop()
    }

    companion object {
        const val noFlags = 0
    }
}
