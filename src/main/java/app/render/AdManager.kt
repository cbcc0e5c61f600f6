package app.render

import app.ads.InterstitialAdUnit
import velravan.alexey.cinderella3.GameApplicationSDK16
import kotlinx.coroutines.launch

class AdManager(val app: GameApplicationSDK16) {
    var lastAdTime = 0L
    val ads = HashMap<Int, AdUnit>()
    val priorities = ArrayList<Int>()

    var loader = AdLoader(this)

    init {
        app.appScope.launch(app.workContext) { loadAds() }
    }

    /**
     * Units are tried in priority order, each started at most once since a set job is only joined
     * again; the loop stops at the first unit that has an interstitial loaded or is ready.
     */
    suspend fun loadAds() {
        app.logger.logTagged("ADS", "startLoad ads")
        try {
            for (adPriority in priorities) {
                val ads = ads[adPriority]
                app.logger.logTagged("ADS", "adPriority = " + adPriority + "  ads=" + if (ads != null) "WORTIS" else null)
                if (ads != null && ads.job == null)
                    ads.job = ads.startLoadAds()
                ads?.job?.join()
                if (ads is InterstitialAdUnit && ads.loadedAd != null)
                    return
                if (ads != null && ads.isReady())
                    return
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun releaseAds() {
        // A failing unit is logged and does not stop the rest from being released.
        for ((_, v) in ads) try {
            v.releaseAds()
        } catch (e: Throwable) {
            app.logger.logThrowable(e)
        }
    }

    fun isAdReady(): Boolean {
        // Within app.timeoutMs of lastAdTime no ad counts as ready.
        if (System.currentTimeMillis() - lastAdTime < app.timeoutMs)
            return false //no! Таймаут
        for (adPriority in priorities) {
            val ads = ads[adPriority]
            if (ads is InterstitialAdUnit && ads.loadedAd != null)
                return true
        }
        return false
    }
}
