/*
 * Runs startup in order: it waits for the settings file to be applied, starts the prefetch
 * coroutine without waiting for it, then calls loadAds.
 */
package app.render

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class StartupCoroutine(private val owner: AppHolder) {
    suspend fun run() {
        val app = owner.app

        app.backgroundScope.async { SettingsLoader(owner).load() }.await()
        app.backgroundScope.launch(app.exceptionHandler, block = StartPrefetchCoroutine(owner, null) as suspend CoroutineScope.() -> Unit)
        app.configAsync!!.loadAds()

    }
}
