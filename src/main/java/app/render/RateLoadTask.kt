/*
 * Fetches leaderboard text by trying each server in turn on the calling thread, and hands the
 * first non-null reply to the downloader's parseLeaderboard.
 */
package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import java.util.concurrent.Callable

internal class RateLoadTask(
    val app: GameApplicationSDK16,
    val servers: List<String>,
    val downloader: AdFileDownloader,
) : Callable<Boolean> {
    /**
     * Returns true as soon as one server yields text; an empty list, null replies or failures from
     * every server end in a logged false.
     */
    override fun call(): Boolean {
        app.logger.logTagged("Network_Log", "GameRatesDawnloader started myJavaServers.size()=${servers.size}")
        for (server in servers) {
            try {
                val myUrl = server
                app.logger.logTagged("Network_Log", "GameRatesDawnloader started $myUrl")
                val job = app.backgroundScope.async {
                    rateRequest(myUrl)
                }
                var result: String? = null
                // Blocks the calling thread until the async request on the background scope
                // completes; an exception rethrown by await lands in the catch below.
                runBlocking {
                    result = job.await()
                }
                val loaded = result
                if (loaded != null) {
                    downloader.parseLeaderboard(loaded)
                    return true
                }
            } catch (e: Throwable) {
                // a failing server is skipped and the next one is tried
            }
        }
        app.logger.log("Game rates load error")
        return false
    }
}
