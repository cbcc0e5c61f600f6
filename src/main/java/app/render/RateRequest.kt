/*
 * Builds a game_rate path from package name, device id, login and star total, then asks the ad
 * manager for cached text from the server.
 */
package app.render

import java.util.Random

internal suspend fun RateLoadTask.rateRequest(server: String): String? {
    app.logger.logTagged("Network_Log", "GameRatesDawnloader start httpsGetRequest")
    val packageName = app.packageName
    var deviceId = app.preferences.readValue("device_id")
    // A first call creates and stores an id from two random ints joined as text, e.g. 12 and -7
    // give "12-7".
    if (deviceId == null) {
        deviceId = Random().nextInt().toString() + "" + Random().nextInt()
        app.preferences.writeValue(deviceId, "device_id")
    }
    val login = app.login
    val stars = app.levelCounter.totalStars
    val endUrl = "game_rate/" + packageName + "/" + deviceId + "/" + login + "/" + stars
    return app.adManager.findCachedText(server, endUrl, 5_000)
}
