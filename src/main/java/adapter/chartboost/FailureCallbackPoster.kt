/*
 * Delivers a failure to an ad's mediation listener when the SDK has not started; it runs as a task
 * on the app's session poster. kind picks which ad class adHolder is cast to: 0 for banner, 1 for
 * interstitial and any other value for rewarded. kind and adHolder must therefore match, or invoke
 * throws ClassCastException.
 */
package adapter.chartboost

import errors.ChartboostError
import mediation.AdapterUtils

/**
 * Posted when the SDK has not started. A true isLoad selects a load error (5, 0), and false
 * selects a show error (2, 1).
 */
class FailureCallbackPoster(
    val isLoad: Boolean,
    val adHolder: FullscreenAd2,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val holder = adHolder as ChartboostBannerAd
                // For a banner, only the load case reaches the listener, through b with no null
                // check. The show case builds the error and returns.
                if (isLoad) {
                    val adError = AdapterUtils.loadAdError(ChartboostError(5, 0))
                    adError.toString()
                    holder.listener.b.onFailure(adError)
                } else {
                    AdapterUtils.showAdError(ChartboostError(2, 1)).toString()
                }
            }

            1 -> {
                val holder = adHolder as ChartboostInterstitialAd
                if (isLoad) {
                    val adError = AdapterUtils.loadAdError(ChartboostError(5, 0))
                    adError.toString()
                    // Load failures go to listener.b and show failures go to listener.c, and a
                    // null listener skips the call.
                    holder.listener.b?.onFailure(adError)
                } else {
                    val adError = AdapterUtils.showAdError(ChartboostError(2, 1))
                    adError.toString()
                    holder.listener.c?.onAdFailedToShow(adError)
                }
            }

            else -> {
                // Any kind other than 0 and 1 lands here, including the 2 that
                // ChartboostRewardedAd posts.
                val holder = adHolder as ChartboostRewardedAd
                if (isLoad) {
                    val adError = AdapterUtils.loadAdError(ChartboostError(5, 0))
                    adError.toString()
                    holder.listener.b?.onFailure(adError)
                } else {
                    val adError = AdapterUtils.showAdError(ChartboostError(2, 1))
                    adError.toString()
                    holder.listener.c?.onAdFailedToShow(adError)
                }
            }
        }
    }
}
