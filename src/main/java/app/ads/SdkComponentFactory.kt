/*
 * Builds components for a SdkConfigProvider, chosen by caseIndex, as a zero-argument function for
 * use with lazy. Cases 4, 6 and 7 read owner lazies, which forces them to be created. Any index
 * outside 0–7 falls through to owner.provideComponent().
 */
package app.ads

import settings.SettingsHandler

// Builds the component selected by caseIndex
internal class SdkComponentFactory(private val owner: SdkConfigProvider, private val caseIndex: Int) : () -> Any {

    override fun invoke() : Any {
        return when (caseIndex) {
            0 -> {
                ReportingHandler(owner.reportingSource())
            }
            1 -> {
                // A null config or null video settings falls back to EXO_PLAYER. The chosen type
                // is logged at error level.
                val playerType = owner.sdkConfig.get()?.videoSettings?.videoPlayer ?: VideoPlayerType.EXO_PLAYER
                logError("Video player type: $playerType", null)
                playerType
            }
            2 -> {
                // Cases 2 and 3 differ only in the index passed to LinkDispatcher.
                LinkDispatcher(owner, 0)
            }
            3 -> {
                LinkDispatcher(owner, 1)
            }
            4 -> {
                val configValue = owner.configValue.value
                CompositeProvider(owner.reportingHandler.value, configValue)
            }
            5 -> {
                SettingsHandler(owner.sdkConfig.get())
            }
            6 -> {
                DownloadManagerHolder(owner.configValue.value)
            }
            7 -> {
                AdvertisingInfo(owner.googleAdvertisingId.value, owner.amazonAdvertisingId.value)
            }
            else -> {
                  owner.provideComponent()
            }
        }
    }
}
