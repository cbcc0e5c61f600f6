package velravan.alexey.myadsYandex

import com.zenvovel.ads.AdContentRating
import com.zenvovel.ads.AdError
import com.zenvovel.ads.AdSettings
import com.zenvovel.ads.ZenvovelSdk
import com.zenvovel.ads.interstitial.InterstitialAd
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import q9.c1_2
import q9.d_2

class WortisAds(adsControl: d_2) : q9.a_2 (adsControl) {

    val appId = "YOUR_ZENVOVEL_APP_ID"
    private val unitId = "YOUR_ZENVOVEL_UNIT_ID"
    private val TAG = "WORTISAds"

    private var interstitialAd: InterstitialAd? = null


    override fun initialize(): Job {
        return adsControl.a.b.launch {
            // These settings are applied before ZenvovelSdk.initialize so they are already set when
            // the SDK starts.
            AdSettings.setChildDirected(adsControl.a, true)
            AdSettings.setMaxAdContentRating(adsControl.a, AdContentRating.G)
            ZenvovelSdk.initialize(adsControl.a, appId) {
                // Start loading an interstitial once the SDK is ready
                adsControl.a.b.launch {
                    load()
                }
            }
        }
    }

    override fun load() {
        try {
            interstitialAd = InterstitialAd(adsControl.a, unitId).apply {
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
            c1_2.b(TAG, "${getAdName()} - load Error")
            e.printStackTrace()
        }
    }

    override fun isReady(): Boolean {
        // This only checks that an ad object was created; whether it has finished loading is
        // checked later through isAvailable in showInterstitial.
        return interstitialAd != null
    }

    override fun showInterstitial(): Boolean {
        interstitialAd?.let {
            // An ad that exists but is not available yet is not shown, and false is returned so
            // the caller can tell.
            if (it.isAvailable) {
                interstitialAd?.showAd(adsControl.a.d!!)
                return true
            } else
                return false
        }
        return false
    }

}
