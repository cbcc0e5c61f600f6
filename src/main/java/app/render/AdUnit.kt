package app.render

import kotlinx.coroutines.Job

/**
 * Base for ad units that subclasses complete with loading and display; each construction stores
 * the unit under key 13 of adsControl.ads, replacing any earlier one.
 */
abstract class AdUnit(val adsControl: AdManager) {
    var job : Job? = null
    val adIds: ArrayList<String> = arrayListOf()
    val control = adsControl

    init{ adsControl.ads[13] = this }

    abstract fun initialize(): Job

    abstract fun load()

    abstract fun isReady(): Boolean

    abstract fun showInterstitial(): Boolean

    open fun releaseAds() {}

    open fun getAdName() = "WORTIS"
}
