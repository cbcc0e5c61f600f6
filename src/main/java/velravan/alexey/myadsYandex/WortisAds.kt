/*
 * Wraps a Zenvovel interstitial ad as an AdUnit driven by AdManager. initialize runs on the app's
 * background scope, marks requests as child-directed with a G content rating, starts the SDK, and
 * launches load from the SDK's completion callback. load creates an interstitial, requests an ad
 * and stores it in interstitialAd, which isReady and showInterstitial then read.
 */
package velravan.alexey.myadsYandex

import com.zenvovel.ads.AdContentRating
import com.zenvovel.ads.AdError
import com.zenvovel.ads.AdSettings
import com.zenvovel.ads.ZenvovelSdk
import com.zenvovel.ads.interstitial.InterstitialAd
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.render.AdManager
import app.render.AdUnit
import app.render.Log2

class WortisAds(adsControl: AdManager) : AdUnit (adsControl) {

    val appId = "YOUR_ZENVOVEL_APP_ID"
    private val unitId = "YOUR_ZENVOVEL_UNIT_ID"
    private val TAG = "WORTISAds"

    private var interstitialAd: InterstitialAd? = null


    /**
     * The returned Job covers only the settings and the SDK start call, while load runs in a
     * separate coroutine from the callback, so the Job can finish before loading begins.
     */
    override fun initialize(): Job {
        return adsControl.app.backgroundScope.launch {
            // These settings are applied before ZenvovelSdk.initialize so they are already set when
            // the SDK starts.
            AdSettings.setChildDirected(adsControl.app, true)
            AdSettings.setMaxAdContentRating(adsControl.app, AdContentRating.G)
            ZenvovelSdk.initialize(adsControl.app, appId) {
                // Start loading an interstitial once the SDK is ready
                adsControl.app.backgroundScope.launch {
                    load()
                }
            }
        }
    }

    override fun load() {
        try {
            // Each call replaces any stored ad with a new instance before requesting it.
            interstitialAd = InterstitialAd(adsControl.app, unitId).apply {
                setListener(object : InterstitialAd.Listener {
                    override fun onInterstitialLoaded(ad: InterstitialAd) {}

                    override fun onInterstitialFailedToLoad(
                        ad: InterstitialAd,
                        error: AdError
                    ) {}

                    override fun onInterstitialShown(ad: InterstitialAd) {}

                    override fun onInterstitialImpression(ad: InterstitialAd) {}

                    override fun onInterstitialClicked(ad: InterstitialAd) {}

                    override fun onInterstitialDismissed(ad: InterstitialAd) {}

                    override fun onInterstitialFailedToShow(
                        ad: InterstitialAd,
                        error: AdError
                    ) {}
                })
                loadAd()
            }
        } catch (e: Throwable) {
            // If construction or loadAd throws, interstitialAd keeps its previous value, because
            // the assignment happens only after apply finishes.
            Log2.logTagged(TAG, "${getAdName()} - load Error")
            e.printStackTrace()
        }
    }

    override fun isReady(): Boolean {
        // Only checks that an ad object exists, not that it has loaded; showInterstitial checks
        // isAvailable for that.
        return interstitialAd != null
    }

    override fun showInterstitial(): Boolean {
        interstitialAd?.let {
            // Returns false when no ad exists or it is not yet available; activity must be
            // non-null here or the !! throws.
            if (it.isAvailable) {
                interstitialAd?.showAd(adsControl.app.activity!!)
                return true
            } else
                return false
        }
        return false
    }

}
