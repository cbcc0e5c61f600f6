/*
 * Shows a Chartboost rewarded ad for one location and reports its failures to the mediation
 * listener. The SDK session comes from DeferredInvoker kind 2 and is only resolved once the SDK
 * has started. Before that point, show posts a show failure through FailureCallbackPoster kind 2.
 */
package adapter.chartboost

import com.google.ads.mediation.chartboost.i_2
import mediation.AdapterUtils
import mediation.MediationInfo
import app.ads.AdFailureReason
import app.ads.ChartboostSdkInitializer
import app.ads.RewardedAdType
import sdk.RewardedApi
import sdk.RewardedCallbackTask
import app.ads.SdkLog

class ChartboostRewardedAd(
    override val location: String,
    val listener: i_2,
    val sessionContext: MediationInfo,
) : FullscreenAd2 {
    /**
     * The lazy is synchronized by default, so the RewardedApi is built from sessionContext once,
     * when first read.
     */
    val sessionReady: Lazy<Any?> = lazy(DeferredInvoker(this, 2))

    fun postShowFailure(isLoad: Boolean) {
        try {
            val sdk = ChartboostSdkInitializer.instance
            val callback = sdk.appHolder.get().sessionFactory()
            // Kind 2 reaches the else branch of FailureCallbackPoster, which casts adHolder to
            // ChartboostRewardedAd.
            val poster = FailureCallbackPoster(isLoad, this@ChartboostRewardedAd, 2)
            callback.post(poster)
        } catch (error: Exception) {
            // A failure to get the app holder or to post is logged rather than thrown, so the
            // listener may get no callback.
            SdkLog.logWarning("Rewarded ad cannot post session not started callback $error", null)
        }
    }

    override fun show() {
        if (!AdapterUtils.isSdkStarted()) {
            postShowFailure(false)
            return
        }
        val session = sessionReady.value as RewardedApi
        val handler = session.poster
        val loc = location
        var listener = this@ChartboostRewardedAd.listener
        // A repeat show while this location is showing posts callback task 0 and tracks a
        // FINISH_FAILURE event instead of showing.
        if (session.isShowing(loc)) {
            handler.post(RewardedCallbackTask(listener, this@ChartboostRewardedAd, 0))
            session.trackEvent(
                AdFailureReason.FINISH_FAILURE,
                RewardedAdType.REWARDED,
                loc,
            )
        } else {
            // Without a cached ad, show posts callback task 1 and returns before session.show.
            if (!session.isCached()) {
                handler.post(RewardedCallbackTask(listener, this@ChartboostRewardedAd, 1))
                return
            }
            session.show(this@ChartboostRewardedAd, listener)
        }
    }
}
