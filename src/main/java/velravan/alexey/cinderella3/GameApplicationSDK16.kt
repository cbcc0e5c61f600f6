/*
 * Sets up process-wide game state: three coroutine scopes, a set of Deferred load jobs, the
 * current game, music playback and a chain of ways to open a wallpaper picker. onCreate runs
 * initGameModes, which fills the control-mode table and calls startJobs; the lazy jobs start
 * there, and the superclass's Application.onCreate runs there too. Several getters await those
 * jobs inside runBlocking, so the first read of a value waits for the job that builds it. loadAll
 * awaits the jobs in a fixed order, then polls storage.pending every 100 ms to drive the loading
 * bar, and finally marks the app loaded and starts music.
 */
package velravan.alexey.cinderella3

import app.dispatch.CallbackRunnable
import app.dispatch.ForwardingCallback
import app.dispatch.MediaCompletionHandler
import app.render.AchievementCoroutine
import app.render.AdManager
import app.render.BitmapCache
import app.render.CacheUpdateTask
import app.render.CoinsCoroutine
import app.render.ControlMode
import app.render.CreateMenuCoroutine
import app.render.CreateSessionCoroutine
import app.render.ExceptionHandler
import app.render.ExecutorHolder
import app.render.GameInitCoroutine
import app.render.GameState
import app.render.GameSurface
import app.render.LevelCounter
import app.render.LevelProgressCoroutine
import app.render.LevelState
import app.render.LevelStateCoroutine
import app.render.LoadConfigCoroutine
import app.render.LoadingState
import app.render.Log2
import app.render.MainScene
import app.render.MapCoroutine
import app.render.MusicVolume
import app.render.OpenScreenCoroutine
import app.render.ResourceCache
import app.render.ResultCoroutine
import app.render.SettingsCoroutine
import app.render.SettingsStore
import app.render.ShopCoroutine
import app.render.SoundEffect
import app.render.SoundManagerCoroutine
import app.render.SoundPlayer
import app.render.VersionReader
import app.render.AppInitCoroutine
import app.render.SdkPollCoroutine
import app.render.SdkUpdateCoroutine
import app.render.awaitBackgroundLoad
import app.render.awaitSecondaryLoad
import app.render.awaitIdleLoad
import app.render.runFileLoad
import app.render.sdkInit
import app.render.stateAwaitJob
import app.game.scene.GameCore
import app.game.scene.LevelRenderer
import app.game.scene.MusicPlayer
import app.game.scene.VolumeFadeTask
import threads.WorkerThread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import ru.elvetec.gamelib.MainActivity
import android.app.Application
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.hardware.SensorManager
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import java.util.Timer
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask

class GameApplicationSDK16() : Application() {
    /**
     * Becomes true only at the end of loadAll, once no storage job is pending or the polling
     * thread was interrupted.
     */
    var loaded = false
    /**
     * Selects the branch openWallpaperChooser tries; cycleWallpaperMethod raises it by one and
     * stores it.
     */
    var wallpaperIndex = 0
    /**
     * Null until initGameModes assigns it; playNextTrack does nothing while it is null.
     */
    var musicPlaylist: MusicPlayer? = null
    /**
     * openWallpaperChooser starts its intents through this; while it is null those branches do
     * nothing and the index does not advance.
     */
    @JvmField
    var activity: MainActivity? = null
    var selectedControlMode: ControlMode? = null
    /**
     * Replaced by createGame and read through getGameFor, which checks it under sessionLock.
     */
    private var currentGame: GameCore? = null
    var bonusSound: SoundEffect? = null
    var winSound: SoundEffect? = null
    var splashSound: SoundEffect? = null
    var displayScale = 1
    var memoryScale = 1
    var textureScale = 1

    @JvmField
    val exceptionHandler = ExceptionHandler(this)
    @JvmField
    val backgroundScope: CoroutineScope
    @JvmField
    val uiScope: CoroutineScope
    @JvmField
    val appScope: CoroutineScope

    /**
     * Kotlin runs initializers in declaration order: exceptionHandler is already set here, and the
     * load jobs declared below need these scopes, so this block must stay above them.
     */
    init {
        // Pool size is max(16, cores × 4): 2 cores give 16 threads, 8 cores give 32. SupervisorJob
        // keeps one failed child from cancelling its siblings, and failures of launched coroutines
        // go to exceptionHandler.
        backgroundScope = CoroutineScope(
            (
                java.util.concurrent.Executors.newFixedThreadPool(
                    Math.max(
                        16,
                        Runtime.getRuntime().availableProcessors() * 4
                    )
                ).asCoroutineDispatcher()
            ).plus(SupervisorJob()).plus(exceptionHandler)
        )
        // One thread runs tasks one at a time in submission order; it is not the Android main
        // thread, which appScope uses.
        uiScope = CoroutineScope(
            (
                java.util.concurrent.Executors.newSingleThreadExecutor().asCoroutineDispatcher()
            ).plus(SupervisorJob()).plus(exceptionHandler)
        )
        appScope = CoroutineScope(
            Dispatchers.Main.plus(SupervisorJob()).plus(exceptionHandler)
        )
    }

    var levelNumber = 1
    var stageNumber = 1
    var roundNumber = 1
    /**
     * initGameModes sets this to taptap during onCreate, so swipes only holds before that.
     */
    var controlMode = ControlMode.swipes
    /**
     * Always true, so loadAll always tries to queue the cache update task.
     */
    val swipeEnabled = true
    @JvmField
    val controlModes = HashMap<String, ControlMode>()
    /**
     * initGameModes lowers this to 5000 during onCreate.
     */
    var timeoutMs = 30000 // 30 сек
    /**
     * Guards the check-and-create in getGameFor so two concurrent callers cannot each build a
     * GameCore.
     */
    val sessionLock = Any()

    // lazy jobs are started in startJobs(), eagerLoad starts at once
    val initialLoad: Deferred<Any?> = backgroundScope.async(start = CoroutineStart.LAZY, block = AchievementCoroutine(this, null) as suspend CoroutineScope.() -> Any?)
    /**
     * Wrapped in a lambda so the lazy gameEngine is read only when the job runs, not while the
     * application object is being constructed; mainLoad does the same.
     */
    val followUpLoad: Deferred<Any?> = backgroundScope.async(start = CoroutineStart.LAZY) { (LoadConfigCoroutine(gameEngine, null) as suspend CoroutineScope.() -> Any?)(this) }
    val preLoad: Deferred<Any?> = backgroundScope.async(start = CoroutineStart.LAZY, block = LevelProgressCoroutine(this, null) as suspend CoroutineScope.() -> Any?)
    val spareLoad: Deferred<Any?> = backgroundScope.async(start = CoroutineStart.LAZY, block = ShopCoroutine(this, null) as suspend CoroutineScope.() -> Any?)
    val mainLoad: Deferred<Any?> = backgroundScope.async(start = CoroutineStart.LAZY) { (OpenScreenCoroutine(gameEngine, null) as suspend CoroutineScope.() -> Any?)(this) }
    val baseLoad: Deferred<Any?> = backgroundScope.async(start = CoroutineStart.LAZY, block = LevelStateCoroutine(this, null) as suspend CoroutineScope.() -> Any?)
    val extraLoad: Deferred<Any?> = backgroundScope.async(start = CoroutineStart.LAZY, block = SoundManagerCoroutine(this, null) as suspend CoroutineScope.() -> Any?)
    /**
     * Already running since construction, so startJobs leaves it out; storage and loadAll await
     * it.
     */
    val eagerLoad: Deferred<Any?> = backgroundScope.async(block = SettingsCoroutine(this, null) as suspend CoroutineScope.() -> Any?)
    val secondaryLoad: Deferred<Any?> = backgroundScope.async(start = CoroutineStart.LAZY, block = CoinsCoroutine(this, null) as suspend CoroutineScope.() -> Any?)
    val lateLoad: Deferred<Any?> = backgroundScope.async(start = CoroutineStart.LAZY, block = CreateMenuCoroutine(this, null) as suspend CoroutineScope.() -> Any?)
    val finalLoad: Deferred<Any?> = backgroundScope.async(start = CoroutineStart.LAZY, block = MapCoroutine(this, null) as suspend CoroutineScope.() -> Any?)
    val backgroundLoad: Deferred<Any?> = backgroundScope.async(start = CoroutineStart.LAZY, block = ResultCoroutine(this, null) as suspend CoroutineScope.() -> Any?)
    val idleLoad: Deferred<Any?> = backgroundScope.async(start = CoroutineStart.LAZY, block = CreateSessionCoroutine(this, null) as suspend CoroutineScope.() -> Any?)

    /**
     * Taken at construction; loadAll reports seconds since then, e.g. 4 500 000 000 ns becomes
     * 4500 ms and then 4.5.
     */
    val startNanos = System.nanoTime()

    /**
     * Each getter awaits its load job, so every read returns the one object that job built.
     */
    val levelCounter: LevelCounter get() = runBlocking { preLoad.await() } as LevelCounter
    val settings: LevelState get() = runBlocking { baseLoad.await() } as LevelState
    /**
     * Reads through preferences, so it also blocks on sdkInit; a missing login gives an empty
     * string.
     */
    val login: String get() = preferences.readValue("login") ?: ""
    val musicPlayer: MusicVolume get() = runBlocking { awaitSecondaryLoad(this@GameApplicationSDK16) }
    /**
     * Built once on first use and shared by every log and report call here.
     */
    val logger: Log2 by lazy { VersionReader(this).read() }
    /**
     * One GameSurface per process, shared by followUpLoad, mainLoad and loadAll.
     */
    val gameEngine: GameSurface by lazy { GameSurface(this) }
    val storage: ExecutorHolder get() = runBlocking { eagerLoad.await() } as ExecutorHolder
    val adManager: ResourceCache get() = runBlocking { awaitBackgroundLoad(this@GameApplicationSDK16) } as ResourceCache
    val configAsync: AdManager? get() = runBlocking { awaitIdleLoad(this@GameApplicationSDK16) } as AdManager?
    val preferences: SettingsStore get() = runBlocking { sdkInit(this@GameApplicationSDK16) } as SettingsStore
    /**
     * These three getters run their coroutine block anew inside runBlocking on every read, unlike
     * the Deferred-backed getters.
     */
    val scene: MainScene get() = runBlocking(block = AppInitCoroutine(this)) as MainScene
    val level: LevelRenderer get() = runBlocking(block = SdkUpdateCoroutine(this)) as LevelRenderer
    val bitmapCache: BitmapCache get() = runBlocking(block = SdkPollCoroutine(this)) as BitmapCache
    /**
     * Reading this can create a new GameCore when the stored level has changed.
     */
    val game: GameCore get() = getGameFor()

    /**
     * Suspends instead of blocking, and starts extraLoad if it is still lazy.
     */
    suspend fun loadSoundPool(): SoundPlayer = extraLoad.await() as SoundPlayer

    /**
     * Each await begins only after the previous job finished, and an await on a job not yet
     * started starts it. backgroundLoad and idleLoad are not awaited here.
     */
    suspend fun loadAll() {
        logger.log(
            "MyApplication loadAll start control done:" +
                storage.pending.filter { (it as Job).isCompleted }.size + "/" + storage.pending.size
        )
        var progress = 0f
        initialLoad.await()
        logger.log("MyApplication loadAll await -1 availableProcessors=" + Runtime.getRuntime().availableProcessors())
        preLoad.await()
        logger.log("MyApplication loadAll await 0 availableProcessors=" + Runtime.getRuntime().availableProcessors())
        baseLoad.await()
        mainLoad.await()
        eagerLoad.await()
        // Runs after the first five jobs finished and before followUpLoad, which uses the same
        // gameEngine.
        stateAwaitJob(gameEngine)
        followUpLoad.await()
        logger.log("MyApplication loadAll await 1")
        secondaryLoad.await()
        extraLoad.await()
        logger.log("MyApplication loadAll await 2 ")
        lateLoad.await()
        finalLoad.await()
        logger.log("MyApplication loadAll await done")
        // Counting jobs already done here makes the bar cover only the jobs still outstanding.
        val doneBefore = storage.pending.filter { (it as Job).isCompleted }.size
        // wait for the remaining jobs and show their share on the loading screen
        while (true) {
            val pending = storage.pending.filter { !(it as Job).isCompleted }
            // Thread.sleep below blocks the pool thread running this coroutine rather than
            // suspending it.
            if (pending.isEmpty() || Thread.currentThread().isInterrupted) {
                break
            }
            try {
                Thread.sleep(100L)
            } catch (e: InterruptedException) {
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            // Read on each pass, so AppInitCoroutine runs inside runBlocking every time.
            val scene = scene
            if (scene.rootScreen != null) {
                logger.log(
                    "MyApplication loadAll done:" +
                        storage.pending.filter { (it as Job).isCompleted }.size + "/" + storage.pending.size
                )
                // E.g. 20 jobs, 8 done before the loop and 14 done now give (14 - 8) / max(1, 12)
                // = 0.5; when all were done beforehand, the max keeps the divisor at 1 instead of
                // 0.
                progress = (storage.pending.filter { (it as Job).isCompleted }.size - doneBefore) /
                    Math.max(1.0f, storage.pending.size.toFloat() - doneBefore)
                (scene.rootScreen as LoadingState).loadingText.updateProgressText(progress)
            }
        }
        loaded = true
        if (swipeEnabled) {
            // Uses whichever key the map yields first; with no keys nothing is queued.
            val key = gameEngine.threadTasks.keys.firstOrNull()
            if (key != null) {
                gameEngine.enqueueTask(FutureTask(CacheUpdateTask(this, key)), key)
            }
        }
        playNextTrack()
        logger.report("allLoaded/Sec", ((System.nanoTime() - startNanos) / 1000000L / 1000.0f).toString())
        gameEngine.qualityTimeoutMicros = 10000000000L
    }

    /**
     * super.onCreate is not called here; startJobs calls it, reached through initGameModes.
     * Elapsed time is whole milliseconds, so 2 999 999 ns reports 2.
     */
    override fun onCreate() {
        val startTime = System.nanoTime()
        val thread = WorkerThread()
        thread.task = ForwardingCallback(this, 19)
        thread.start()
        initGameModes()
        val elapsedMs: Long = (System.nanoTime() - startTime) / 1000000
        logger.report("onCreateMs", elapsedMs.toString() + "")
    }

    override fun onTerminate() {
        logger.log("MyApplication onTerminate")
        super.onTerminate()
    }

    /**
     * A negative id keeps the current game and only reports timing.
     */
    public fun createGame(gameId: Int) {
        val startTime = System.nanoTime()
        if (gameId >= 0) {
            // The old game's accelerometer listener is unregistered first, so the replaced game
            // stops receiving sensor events.
            currentGame?.accelerometer?.let { (getSystemService(SENSOR_SERVICE) as SensorManager).unregisterListener(it) }
            currentGame = GameCore(gameId, this)
        }
        val elapsedMs: Long = (System.nanoTime() - startTime) / 1000000
        logger.report("createGameMs", elapsedMs.toString() + "")
    }

    /**
     * settings blocks on baseLoad; the game is rebuilt when none exists or its id differs from the
     * current level, e.g. game 3 with currentLevel 4 builds game 4.
     */
    public fun getGameFor(): GameCore {
        synchronized(sessionLock) {
            val current = currentGame
            if (current == null || current.id != settings.currentLevel) createGame(settings.currentLevel)
        }
        return currentGame!!
    }

    /**
     * Each index is one way to open a live wallpaper picker: 0 targets this package's .Wallpaper
     * component, 1 opens the generic chooser, 2 sends a custom action, 3 reports the method
     * unavailable and moves on, and any other index runs CallbackRunnable on the UI thread. A
     * throw, such as no activity handling the intent, advances the index and retries, so a device
     * supporting none walks 0, 1, 2, 3 and ends in the last branch.
     */
    fun openWallpaperChooser() {
        try {
            when (
                wallpaperIndex
            ) {
                0 -> {
                    val wallpaper = ComponentName(
                        packageName,
                        packageName + ".Wallpaper"
                    );
                    val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                    intent.putExtra(
                        WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        wallpaper
                    )
                    // All three intent branches use request code 0xdd; 0x00dd below is the same
                    // value.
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

                else -> activity?.runOnUiThread(CallbackRunnable(activity!!, 24))
            }
        } catch (t: Throwable) {
            cycleWallpaperMethod();
        }
    }

    /**
     * Persists the new index under "WallpaperMethod" before retrying; writeValue takes the value
     * first and the key second.
     */
    fun cycleWallpaperMethod() {
        wallpaperIndex++
        preferences.writeValue(wallpaperIndex, "WallpaperMethod");
        openWallpaperChooser();
    }

    /**
     * The index advances modulo the track count, so the one-track list from initGameModes replays
     * track 0: (0 + 1) % 1 = 0. The old player is released before a new one is made, and
     * MediaPlayer.create returns null on failure, hence the safe calls.
     */
    fun playNextTrack() {
        val playlist = musicPlaylist
        if (playlist != null) {
            val tracks = playlist.soundUris
            playlist.currentIndex = (playlist.currentIndex + 1) % tracks.size
            val player = playlist.app.musicPlayer
            val uri = tracks[playlist.currentIndex]
            player.releasePlayer()
            val app = player.app
            app.logger.log("play music " + uri)
            val mediaPlayer = MediaPlayer.create(app, uri)
            player.player = mediaPlayer
            // Audio attributes on API 24 and up, the older stream-type call below that.
            if (Build.VERSION.SDK_INT >= 24) {
                mediaPlayer?.setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
            } else {
                mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            }
            player.player?.setOnCompletionListener(MediaCompletionHandler(player, 1))
            // A failure while setting the volume is printed, and playback still starts.
            try {
                val current = player.player
                if (current != null) {
                    val volume = player.volumeLevel
                    current.setVolume(volume, volume)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            player.player?.start()

            // background loop played along with the track
            val loopPlayer = playlist.mediaSlot
            loopPlayer.releasePlayer()
            // MediaPlayer.create takes the number as a raw resource id; a null result skips the
            // loop player entirely.
            val loop = MediaPlayer.create(loopPlayer.app, 2131427348)
            if (loop != null) {
                loopPlayer.player = loop
                if (Build.VERSION.SDK_INT >= 24) {
                    loop.setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                } else {
                    loop.setAudioStreamType(AudioManager.STREAM_MUSIC)
                }
                val volume = loopPlayer.volumeLevel
                loop.setVolume(volume, volume)
                loop.start()
                loop.isLooping = true
            }
            // Cancelling the old timer leaves one fade task per playlist; the new daemon timer
            // runs VolumeFadeTask at once and then every second, and does not keep the process
            // alive.
            playlist.timer?.cancel()
            val timer = Timer("timer", true)
            timer.scheduleAtFixedRate(VolumeFadeTask(playlist), 0L, 1000L)
            playlist.timer = timer
        }
    }

    /**
     * start does nothing on a job an earlier await already started. Starting in this order does
     * not order completion, since all run on the pool.
     */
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
        super.onCreate()
        // GameInitCoroutine is launched on the background pool only after every lazy job listed
        // above has been started.
        backgroundScope.launch(
            exceptionHandler,
            block = GameInitCoroutine(this)
        )
    }

    /**
     * Maps four localized mode names to control modes and resets the mode and timeout before
     * startJobs runs.
     */
    fun initGameModes() {
        controlModes[getString(R.string.game_mode_1)] = ControlMode.taptap
        controlModes[getString(R.string.game_mode_2)] = ControlMode.buttons
        controlModes[getString(R.string.game_mode_3)] = ControlMode.swipes
        controlModes[getString(R.string.game_mode_4)] = ControlMode.buttonsAndSwipes
        controlMode = ControlMode.taptap
        timeoutMs = 5000

        this.startJobs()

        // musicPlaylist is set after startJobs, so a playNextTrack that runs before this line
        // finds it null and plays nothing.
        val playlist = listOf(R.raw.muzaretti)
        musicPlaylist = MusicPlayer(this, playlist)
    }

    /**
     * A running game is paused. Queued session events are cleared under their own lock. Any
     * error is printed and logged, not rethrown, and getGameFor() may create a game here.
     */
    fun saveProgress() {
        try {
            // getGameFor runs twice here, and each call reads settings, which can block on
            // baseLoad.
            if (
                getGameFor().state == GameState.Progress
            )
                getGameFor().state = GameState.Pause//game pause
            val session = this.gameEngine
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
        fun loadAdSettings(app: GameApplicationSDK16, fileName: String, runnable: Runnable?, flags: Int) {
            val manager = app.adManager
            manager.app.backgroundScope.launch {
                runFileLoad("ad_settings/", fileName, manager, manager.downloader, true, runnable)
            }
        }
    }
}
