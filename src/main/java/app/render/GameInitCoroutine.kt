/*
 * Starts sdk.mainLoad, then sets texture scaling from screen size and free memory, records
 * first-run state in preferences and queues InitTask jobs on sdk.storage. The loops double
 * displayScale and memoryScale in place on sdk, so their starting values decide the result. It
 * ends by launching awaitIdleLoad on sdk.appScope and GameStartCoroutine on sdk.backgroundScope.
 */
package app.render

import android.app.ActivityManager
import velravan.alexey.cinderella3.GameApplicationSDK16
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GameInitCoroutine(val sdk: GameApplicationSDK16) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sdk.mainLoad.start()
        val nanoTime = System.nanoTime()
        val displayMetrics = sdk.getResources().getDisplayMetrics()
        val shortSide: Int = Math.min(
            displayMetrics.widthPixels,
            displayMetrics.heightPixels
        )
        // Double the display scale (up to 16) while 512 px is larger than the scaled screen side.
        while (512.0f / sdk.displayScale / shortSide > 1.0f && sdk.displayScale < 16) {
            // Example: a 200 px short side at scale 1 doubles to 2 (512/200 = 2.56), then to 4
            // (1.28), and stops at 0.64.
            sdk.displayScale = sdk.displayScale * 2
        }
        val memoryInfo = ActivityManager.MemoryInfo()
        val systemService: Any? = sdk.getSystemService("activity")
        systemService as ActivityManager
        systemService.getMemoryInfo(memoryInfo)
        // Free memory in MiB; below 1 MiB this rounds to 0, and the check below then leaves
        // memoryScale unchanged.
        val availMem: Long = memoryInfo.availMem / 1048576
        if (availMem > 0) {
            // Double the memory scale (up to 4) while 100 MB is more than the scaled free memory.
            while (100.0f / sdk.memoryScale / availMem > 1.0f && sdk.memoryScale < 4) {
                sdk.memoryScale = sdk.memoryScale * 2
            }
        }
        // Example: displayScale 8 and memoryScale 2 give min(4, 8) = 4.
        sdk.textureScale = Math.min(4, Math.max(sdk.displayScale, sdk.memoryScale))
        val all: MutableMap<String, *> = sdk.preferences.settingsPrefs.getAll()
        val isEmpty: Boolean = all.isEmpty()
        val settingsMaximum: Int = sdk.settings.levelId
        val loadedState: LevelState = sdk.settings
        loadedState.currentLevel = Math.min(loadedState.levelId, settingsMaximum)
        val elapsedMs: Long = (System.nanoTime() - nanoTime) / 1000000.toLong()
        val appScope = sdk.appScope
        sdk.storage.post(InitTask(0, sdk))
        val prefs: SettingsStore = sdk.preferences
        // notFirstLoad is written on every run, so InitTask(1) is queued only on the run where it
        // was not yet stored.
        val stored: String? = prefs.readValue("notFirstLoad")
        var firstLoad = 0
        if (null == stored) {
            firstLoad = 1
        }
        sdk.preferences.writeValue(true, "notFirstLoad")
        if (firstLoad != 0) {
            sdk.storage.post(InitTask(1, sdk))
        }
        sdk.storage.post(InitTask(3, sdk))
        sdk.storage.post(InitTask(4, sdk))
        sdk.storage.post(InitTask(2, sdk))
        appScope.launch { awaitIdleLoad(sdk) }
        sdk.backgroundScope.launch(sdk.exceptionHandler, block = GameStartCoroutine(sdk))
    }
}
