/*
 * Holds ad units keyed by priority number and decides when an ad may be shown. Construction passes
 * the manager to WortisAds and launches InitSettingsCoroutine on the app's background scope.
 * loadAds fills units in the order of the priorities list, and isAdReady walks the same order.
 * showAd only posts a UI-thread callback, and lastAdTime is the shared clock that blocks ads until
 * app.timeoutMs has passed.
 */
package app.render

import app.dispatch.CallbackRunnable
import velravan.alexey.cinderella3.GameApplicationSDK16
import velravan.alexey.myadsYandex.WortisAds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AdConfig {
    val myAds = ArrayList<String>()
    var exitUrl: String? = null
}

class AdManager(@JvmField val app: GameApplicationSDK16) {
    /**
     * Epoch milliseconds of the last ad or feedback prompt; 0 lets the first check pass once the
     * clock is past app.timeoutMs.
     */
    var lastAdTime = 0L
    val ads = HashMap<Int, AdUnit>()
    @JvmField
    val priorities = ArrayList<Int>()
    val config = AdConfig()

    @JvmField
    var loader = PromoState(this)

    init {
        WortisAds(this)
        app.backgroundScope.launch(app.exceptionHandler, block = InitSettingsCoroutine(this, null) as suspend CoroutineScope.() -> Unit)
    }

    /**
     * Units are tried in priority order, each started at most once since a set job is only joined
     * again; the loop stops at the first unit that is ready.
     */
    suspend fun loadAds() {
        app.logger.logTagged("ADS", "startLoad ads")
        try {
            for (adPriority in priorities) {
                val unit = ads[adPriority]
                app.logger.logTagged("ADS", "adPriority = " + adPriority + "  ads=" + if (unit != null) "WORTIS" else null)
                if (unit != null && unit.job == null)
                    unit.job = unit.initialize()
                // Waits for the unit's setup job, whether just started or left from an earlier
                // call, before its readiness is checked.
                unit?.job?.join()
                if (unit != null && unit.isReady())
                    return
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun releaseAds() {
        // Each unit is released in its own try, so a throw from one is logged and the rest are
        // still released.
        for ((_, unit) in ads) try {
            unit.releaseAds()
        } catch (e: Throwable) {
            app.logger.logThrowable(e)
        }
    }

    fun isAdReady(): Boolean {
        // With timeoutMs 30000 and lastAdTime 10000, a check at 35000 gives 25000 < 30000, so no
        // unit is even asked.
        if (System.currentTimeMillis() - lastAdTime < app.timeoutMs)
            return false //no! Таймаут
        for (adPriority in priorities) {
            val unit = ads[adPriority]
            if (unit != null && unit.isReady())
                return true
        }
        return false
    }

    fun showAd() {
        // Nothing is posted while app.activity is null.
        app.activity?.runOnUiThread(CallbackRunnable(this, 22))
    }
}
