/*
 * Immutable bid extension record; the no-argument constructor gives empty strings and lists, zero
 * clkp, a fixed base URL and a default InfoIcon.
 */
package app.ads

/**
 * That constructor requires RenderEngine to declare at least four constants, as values()[3] throws
 * otherwise.
 */
data class ExtensionModel(
    val impressionid: String,
    val crtype: String,
    val adId: String,
    val cgn: String,
    val template: String,
    val videoUrl: String,
    val imptrackers: List<Any>,
    val params: String,
    val clkp: Int,
    val baseUrl: String,
    val infoIcon: InfoIcon,
    val renderEngine: RenderEngine,
    val scripts: List<Any>,
) {

    // Empty defaults, rendered by the fourth render engine
    constructor() : this(
        "",
        "",
        "",
        "",
        "",
        "",
        emptyList<Any>(),
        "",
        0,
        "https://live.chartboost.com",
        InfoIcon(),
        RenderEngine.values()[3],
        emptyList()
    )
}
