/*
 * Shows a Chartboost interstitial for one location and reports its failures to the mediation
 * listener. The SDK session is built through DeferredInvoker kind 1, but only on the first show
 * after the SDK has started. Before that, show posts a show failure through FailureCallbackPoster
 * kind 1.
 */
package adapter.chartboost

import com.google.ads.mediation.chartboost.g_2
import mediation.AdapterUtils
import mediation.MediationInfo
import app.ads.AdFailureReason
import app.ads.ChartboostSdkInitializer
import app.ads.InterstitialAdType
import sdk.InterstitialApi
import sdk.InterstitialCallbackTask
import app.ads.SdkLog

class ChartboostInterstitialAd(
    override val location: String,
    val listener: g_2,
    val sessionContext: MediationInfo,
) : FullscreenAd2 {
    /**
     * The lazy is synchronized by default, so the InterstitialApi is created once from
     * sessionContext, on its first read.
     */
    val sessionReady: Lazy<Any?> = lazy(DeferredInvoker(this, 1))

    fun postShowFailure(isLoad: Boolean) {
        try {
            val sdk = ChartboostSdkInitializer.instance
            val callback = sdk.appHolder.get().sessionFactory()
            // Kind 1 sends FailureCallbackPoster to its interstitial branch, and isLoad picks the
            // load or show error there.
            val poster = FailureCallbackPoster(isLoad, this@ChartboostInterstitialAd, 1)
            callback.post(poster)
        } catch (error: Exception) {
            // Any exception while reaching the app holder or posting is only logged, so show
            // itself does not throw from this path.
            SdkLog.logWarning("Interstitial ad cannot post session not started callback $error", null)
        }
    }

    override fun show() {
        if (!AdapterUtils.isSdkStarted()) {
            postShowFailure(false)
            return
        }
        val session = sessionReady.value as InterstitialApi
        val handler = session.poster
        val loc = location
        var listener = this@ChartboostInterstitialAd.listener
        // A show for a location that is already showing is refused. A callback task goes on the
        // session's poster and a FINISH_FAILURE event is tracked.
        if (session.isShowing(loc)) {
            handler.post(InterstitialCallbackTask(listener, this@ChartboostInterstitialAd, 1))
            session.trackEvent(
                AdFailureReason.FINISH_FAILURE,
                InterstitialAdType.INTERSTITIAL,
                loc,
            )
        } else {
            // When nothing is cached, show posts a callback task and returns without calling
            // session.show.
            if (!session.isCached()) {
                handler.post(InterstitialCallbackTask(listener, this@ChartboostInterstitialAd, 2))
                return
            }
            session.show(this@ChartboostInterstitialAd, listener)
        }
    }
}
