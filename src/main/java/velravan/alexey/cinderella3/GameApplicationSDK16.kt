package velravan.alexey.cinderella3

import app.dispatch.CallbackRunnable
import app.dispatch.ForwardingCallback
import app.dispatch.MediaCompletionHandler
import gamelib.AdCoroutine
import app.render.AdFileDownloader
import app.render.AdManager
import gamelib.AudioPlayer
import gamelib.BackgroundLoadTask
import gamelib.BaseLoadTask
import gamelib.ConfigCoroutine
import gamelib.ControlMode
import gamelib.EagerLoadTask
import gamelib.EngineCoroutine
import app.render.ExceptionHandler
import gamelib.ExtraLoadTask
import gamelib.FinalLoadTask
import gamelib.FollowUpLoadTask
import app.render.GameInitCoroutine
import app.render.GameRenderer
import app.render.GameState
import gamelib.GameStateCoroutine
import gamelib.IdleLoadTask
import gamelib.InitialLoadTask
import gamelib.LateLoadTask
import app.render.LevelCounter
import app.render.LevelState
import gamelib.LoadTracker
import gamelib.Loading
import app.render.Log2
import gamelib.LoggerCoroutine
import gamelib.MainLoadTask
import gamelib.MapState
import gamelib.MusicCoroutine
import gamelib.PendingTask
import gamelib.PlayState
import gamelib.PreLoadTask
import gamelib.PrefsCoroutine
import gamelib.SecondaryLoadTask
import app.render.SettingsCoroutine
import app.render.SettingsStore
import gamelib.SpareLoadTask
import gamelib.StorageCoroutine
import gamelib.ThemeCoroutine
import gamelib.UiElement
import app.game.scene.GameCore
import game.GameSurface
import game.MusicPlaylist
import game.PlaylistTimerTask
import threads.WorkerThread
import R3.A_2
import R3.E_2
import R3.V_2
import R3.b0
import R3.r0_2
import U3.b_2
import U3.m_2
import ru.elvetec.gamelib.MainActivity
import android.app.Application
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import java.util.Timer
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask

class GameApplicationSDK16() : Application() {
    var loaded = false
    var wallpaperIndex = 0
    var primaryElement: UiElement? = null
    var secondaryElement: UiElement? = null
    var tertiaryElement: UiElement? = null
    var musicPlaylist: MusicPlaylist? = null
    var activity: MainActivity? = null
    var selectedControlMode: ControlMode? = null
    var game: GameCore? = null
    var soundPlayer: AudioPlayer? = null

    val exceptionHandler = ExceptionHandler(this)
    val backgroundScope: b_2
    val uiScope: b_2

    /**
     * The background pool has max(16, cores * 4) threads. For example, 2 cores gives 16 threads
     * and 8 cores gives 32. uiScope has a single thread, so its work runs one task at a time.
     */
    init {
        backgroundScope = A_2.a(
            V_2(
                java.util.concurrent.Executors.newFixedThreadPool(
                    Math.max(
                        16,
                        Runtime.getRuntime().availableProcessors() * 4
                    )
                )
            ).plus(r0_2()).plus(exceptionHandler)
        )
        uiScope = A_2.a(
            V_2(
                java.util.concurrent.Executors.newSingleThreadExecutor()
            ).plus(r0_2()).plus(exceptionHandler)
        )
        A_2.a(
            m_2.a.plus(r0_2()).plus(exceptionHandler)
        )
    }

    var levelNumber = 1
    var stageNumber = 1
    var roundNumber = 1
    var controlMode = ControlMode.swipes
    val swipeEnabled = true
    val controlModes = HashMap<String, ControlMode>()
    var timeoutMs = 30000 // 30 сек
    val sessionLock = Any()

    // lazy jobs are started in startJobs(), eagerLoad starts at once
    val initialLoad: E_2 = A_2.c(backgroundScope, null, InitialLoadTask(this, null), 1)
    val followUpLoad: E_2 = A_2.c(backgroundScope, null, FollowUpLoadTask(this, null), 1)
    val preLoad: E_2 = A_2.c(backgroundScope, null, PreLoadTask(this, null), 1)
    val spareLoad: E_2 = A_2.c(backgroundScope, null, SpareLoadTask(this, null), 1)
    val mainLoad: E_2 = A_2.c(backgroundScope, null, MainLoadTask(this, null), 1)
    val baseLoad: E_2 = A_2.c(backgroundScope, null, BaseLoadTask(this, null), 1)
    val extraLoad: E_2 = A_2.c(backgroundScope, null, ExtraLoadTask(this, null), 1)
    val eagerLoad: E_2 = A_2.c(backgroundScope, null, EagerLoadTask(this, null), 3)
    val secondaryLoad: E_2 = A_2.c(backgroundScope, null, SecondaryLoadTask(this, null), 1)
    val lateLoad: E_2 = A_2.c(backgroundScope, null, LateLoadTask(this, null), 1)
    val finalLoad: E_2 = A_2.c(backgroundScope, null, FinalLoadTask(this, null), 1)
    val backgroundLoad: E_2 = A_2.c(backgroundScope, null, BackgroundLoadTask(this, null), 1)
    val idleLoad: E_2 = A_2.c(backgroundScope, null, IdleLoadTask(this, null), 1)

    val startNanos = System.nanoTime()

    /**
     * Each of these getters runs its call again on every access. This class caches none of the
     * results.
     */
    val levelCounter: LevelCounter get() = A_2.r(ConfigCoroutine(this, null)) as LevelCounter
    val levelState: LevelState get() = A_2.r(SettingsCoroutine(this, null)) as LevelState
    val mapState: MapState get() = A_2.r(ThemeCoroutine(this, null)) as MapState
    val gameState: GameState get() = A_2.r(GameStateCoroutine(this, null)) as GameState
    /**
     * Returns an empty string when no "login" value is stored.
     */
    val login: String get() = preferences.readValue("login") ?: ""
    val musicPlayer: AudioPlayer get() = A_2.r(MusicCoroutine(this, null)) as AudioPlayer
    val logger: Log2 get() = A_2.r(LoggerCoroutine(this, null)) as Log2
    val gameEngine: GameRenderer get() = A_2.r(EngineCoroutine(this, null)) as GameRenderer
    val loadTracker: LoadTracker get() = A_2.r(StorageCoroutine(this, null)) as LoadTracker
    val adManager: AdManager get() = A_2.r(AdCoroutine(this, null)) as AdManager
    val preferences: SettingsStore get() = A_2.r(PrefsCoroutine(this, null)) as SettingsStore

    suspend fun loadAll() {
        logger.log(
            "MyApplication loadAll start control done:" +
                loadTracker.jobs.filter { (it as b0).m() }.size + "/" + loadTracker.jobs.size
        )
        var progress = 0f
        initialLoad.N()
        logger.log("MyApplication loadAll await -1 availableProcessors=" + Runtime.getRuntime().availableProcessors())
        preLoad.N()
        logger.log("MyApplication loadAll await 0 availableProcessors=" + Runtime.getRuntime().availableProcessors())
        baseLoad.N()
        mainLoad.N()
        eagerLoad.N()
        gameEngine.resourcesLoad.N()
        followUpLoad.N()
        logger.log("MyApplication loadAll await 1")
        secondaryLoad.N()
        extraLoad.N()
        logger.log("MyApplication loadAll await 2 ")
        lateLoad.N()
        finalLoad.N()
        logger.log("MyApplication loadAll await done")
        // Progress counts only jobs that finish after this point. For example, with 20 jobs and 12
        // done here, 15 done later gives (15-12)/max(1, 20-12) = 0.375. The max keeps the divisor
        // at least 1 when no jobs were left.
        val doneBefore = loadTracker.jobs.filter { (it as b0).m() }.size
        // wait for the remaining jobs and show their share on the loading screen
        while (true) {
            val pending = loadTracker.jobs.filter { !(it as b0).m() }
            // Polls every 100 ms. It ends once no tracked job is unfinished, or when the thread is
            // interrupted.
            if (pending.isEmpty() || Thread.currentThread().isInterrupted) {
                break
            }
            try {
                Thread.sleep(100L)
            } catch (e: InterruptedException) {
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            val scene = gameEngine.sceneState()
            if (scene.loading != null) {
                logger.log(
                    "MyApplication loadAll done:" +
                        loadTracker.jobs.filter { (it as b0).m() }.size + "/" + loadTracker.jobs.size
                )
                progress = (loadTracker.jobs.filter { (it as b0).m() }.size - doneBefore) /
                    Math.max(1.0f, loadTracker.jobs.size.toFloat() - doneBefore)
                (scene.loading as Loading).progressBar.setProgress(progress)
            }
        }
        // loaded becomes true only after the wait loop ends.
        loaded = true
        if (swipeEnabled) {
            // Only the first pending key is scheduled.
            val key = gameEngine.pendingTasks.keys.firstOrNull() as Long?
            if (key != null) {
                gameEngine.schedule(FutureTask(PendingTask(this, key)), key)
            }
        }
        val scene = gameEngine.sceneState()
        scene.savedState = scene.captureState()
        playNextTrack()
        // Converts nanoseconds to seconds. For example, 2 500 000 000 ns becomes 2500 ms, reported
        // as 2.5.
        logger.report("allLoaded/Sec", ((System.nanoTime() - startNanos) / 1000000L / 1000.0f).toString())
        // 10 000 000 000 ns is 10 seconds.
        gameEngine.updatePeriodNanos = 10000000000L
    }

    /**
     * super.onCreate() is not called here. It runs inside startJobs(), which initGameModes()
     * calls.
     */
    override fun onCreate() {
        val cur = System.nanoTime()
        val thread = WorkerThread()
        thread.task = ForwardingCallback(this, 19)
        thread.start()
        initGameModes()
        // Elapsed time is in whole milliseconds, truncated.
        val milsecTotal: Long = (System.nanoTime() - cur) / 1000000
        logger.report("onCreateMs", milsecTotal.toString() + "")
    }

    override fun onTerminate() {
        logger.log("MyApplication onTerminate")
        super.onTerminate()
    }

    public fun createGame(gameId: Int) {
        val cur = System.nanoTime()
        // A negative id leaves the current game unchanged.
        if (gameId >= 0)
            game = GameCore(gameId, this)
        val milsecTotal: Long = (System.nanoTime() - cur) / 1000000
        logger.report("createGameMs", milsecTotal.toString() + "")
    }

    /**
     * The check and any re-creation happen under sessionLock, so concurrent callers cannot each
     * build a game. The game is rebuilt whenever its id differs from the selected one. If the
     * selected id is negative and no game exists yet, the final game!! throws.
     */
    public fun getGameFor(): GameCore {
        synchronized(sessionLock) {
            val current = game
            if (current == null || current.id != gameState.selectedGame) createGame(gameState.selectedGame)
        }
        return game!!
    }

    /**
     * Methods are tried in order 0, 1, 2. Index 3, or any exception, moves on to the next index
     * and retries. The same request code 0xdd is used for every launch.
     */
    fun openWallpaperChooser() {
        try {
            when (
                wallpaperIndex
            ) {
                0 -> {
                    val wallpaper = ComponentName(
                        packageName,
                        com.ironsource.adapters.ironsource.a_2.i(
                            packageName,
                            ".Wallpaper"
                        )
                    );
                    val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                    intent.putExtra(
                        WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        wallpaper
                    )
                    activity?.startActivityForResult(intent, 0xdd)
                }

                1 -> {
                    val intent = Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)
                    activity?.startActivityForResult(intent, 0xdd)
                }

                2 -> {
                    val intent = Intent()
                    intent.action = "com.bn.nook.CHANGE_WALLPAPER"
                    activity?.startActivityForResult(
                        intent,
                        0x00dd
                    )
                }

                3 -> {
                    logger.report("wallpaper", "Unawailable")
                    cycleWallpaperMethod();
                }

                else -> activity?.runOnUiThread(CallbackRunnable(activity!!, 0x00000018))
            }
        } catch (t: Throwable) {
            cycleWallpaperMethod();
        }
    }

    fun cycleWallpaperMethod() {
        // The advanced index is saved under "WallpaperMethod" before the retry.
        wallpaperIndex++
        preferences.writeValue(wallpaperIndex, "WallpaperMethod");
        openWallpaperChooser();
    }

    fun playNextTrack() {
        val playlist = musicPlaylist
        if (playlist != null) {
            val tracks = playlist.tracks
            // The index wraps around. For example, index 2 of 3 tracks becomes 0. An empty track
            // list makes the remainder by zero throw ArithmeticException.
            playlist.index = (playlist.index + 1) % tracks.size
            val player = playlist.app.musicPlayer
            val uri = tracks[playlist.index] as Uri
            // The previous player is released before a new one is created in its place.
            player.release()
            val app = player.app
            app.logger.log("play music " + uri)
            // MediaPlayer.create returns null when the media cannot be prepared. Hence the
            // null-safe calls below, which then skip setup and playback.
            val mediaPlayer = MediaPlayer.create(app, uri)
            player.player = mediaPlayer
            // setAudioAttributes needs API 24+. Usage 1 and content type 2 are media and music,
            // and stream 3 is the music stream on older versions.
            if (Build.VERSION.SDK_INT >= 24) {
                mediaPlayer?.setAudioAttributes(AudioAttributes.Builder().setUsage(1).setContentType(2).build())
            } else {
                mediaPlayer?.setAudioStreamType(3)
            }
            player.player?.setOnCompletionListener(MediaCompletionHandler(player, 1))
            try {
                val current = player.player
                if (current != null) {
                    val volume = player.volume
                    current.setVolume(volume, volume)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            player.player?.start()

            // background loop played along with the track
            val loopPlayer = playlist.loopPlayer
            loopPlayer.release()
            val loop = MediaPlayer.create(loopPlayer.app, 2131427348)
            // The loop plays only if the player was created.
            if (loop != null) {
                loopPlayer.player = loop
                if (Build.VERSION.SDK_INT >= 24) {
                    loop.setAudioAttributes(AudioAttributes.Builder().setUsage(1).setContentType(2).build())
                } else {
                    loop.setAudioStreamType(3)
                }
                val volume = loopPlayer.volume
                loop.setVolume(volume, volume)
                loop.start()
                loop.isLooping = true
            }
            // The previous timer is cancelled so that only one ticks. The new timer is a daemon,
            // so it does not keep the process alive. It fires at once and then every 1000 ms.
            playlist.timer?.cancel()
            val timer = Timer("timer", true)
            timer.scheduleAtFixedRate(PlaylistTimerTask(playlist), 0L, 1000L)
            playlist.timer = timer
        }
    }

    fun startJobs() {
        initialLoad.start()
        preLoad.start()
        baseLoad.start()
        mainLoad.start()
        followUpLoad.start()
        secondaryLoad.start()
        extraLoad.start()
        lateLoad.start()
        finalLoad.start()
        backgroundLoad.start()
        idleLoad.start()
        // This is the Application's super.onCreate(), reached from onCreate() through
        // initGameModes().
        super.onCreate()
        A_2.o(
            backgroundScope,
            exceptionHandler,
            GameInitCoroutine(this, null),
            2
        )
    }

    fun initGameModes() {
        controlModes[getString(R.string.game_mode_1)] = ControlMode.taptap
        controlModes[getString(R.string.game_mode_2)] = ControlMode.buttons
        controlModes[getString(R.string.game_mode_3)] = ControlMode.swipes
        controlModes[getString(R.string.game_mode_4)] = ControlMode.buttonsAndSwipes
        // These values override the field initializers, for example timeoutMs drops from 30000 to
        // 5000.
        controlMode = ControlMode.taptap
        timeoutMs = 5000

        // Jobs start before musicPlaylist is set. playNextTrack() does nothing while musicPlaylist
        // is null.
        this.startJobs()

        val playlist = O0.a_2.F(R.raw.muzaretti)
        musicPlaylist = MusicPlaylist(this, playlist)
    }

    /**
     * A running game is paused. The scene state is captured only while on the home screen. Queued
     * session events are cleared under their own lock. Any error is printed and logged, not
     * rethrown, and getGameFor() may create a game here.
     */
    fun saveProgress() {
        try {
            if (
                getGameFor().state == PlayState.Progress
            )
                getGameFor().state = PlayState.Pause//game pause
            if (gameEngine.sceneState().currentScreen == gameEngine.sceneState().homeScreen)
                gameEngine.sceneState().savedState =
                    (this.gameEngine).sceneState().captureState()
            val session = (this.gameEngine as GameSurface).session
            synchronized(session.events) {
                session.events.clear()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            logger.logError(t)
        }
    }

    companion object {
        const val DEFAULT_FLAGS: Int = 0
        const val DEFAULT_MODE: Int = Context.MODE_PRIVATE

        @JvmStatic
        fun loadAdSettings(sdk: GameApplicationSDK16, fileName: String, runnable: Runnable?, flags: Int) {
            val loader = sdk.adManager.settingsLoader
            val manager = loader.manager
            A_2.o(
                manager.app.backgroundScope,
                null,
                AdFileDownloader("ad_settings/", fileName, manager, loader, true, runnable, null),
                3
            )
        }
    }
}
