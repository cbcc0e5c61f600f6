package app.render

abstract class AdUnit(adsControl: AdManager) {
    var job : R3.b0? = null
    val adIds: ArrayList<String> = arrayListOf()
    val control = adsControl

    /**
     * Each instance registers under key 13, so a later instance replaces an earlier one.
     */
    init{ adsControl.ads[13] = this }

    abstract val isReady: Boolean?
}
