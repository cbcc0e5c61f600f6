// Stand-in for the zenvovel ad SDK (com.zenvovel.ads), which cannot be had: only the members the game calls.
// loadAd makes the ad available at once; showAd reports it shown, then dismissed, and it is used up.
package com.zenvovel.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.zenvovel.ads.AdError;

public class InterstitialAd {
    public interface Listener {
        void onInterstitialLoaded(InterstitialAd ad);

        void onInterstitialFailedToLoad(InterstitialAd ad, AdError error);

        void onInterstitialShown(InterstitialAd ad);

        void onInterstitialImpression(InterstitialAd ad);

        void onInterstitialClicked(InterstitialAd ad);

        void onInterstitialDismissed(InterstitialAd ad);

        void onInterstitialFailedToShow(InterstitialAd ad, AdError error);
    }

    private final String unitId;
    private Listener listener;
    private boolean available;

    public InterstitialAd(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        available = true;
        System.out.println("zenvovel stand-in: interstitial loaded " + unitId);
        if (listener != null) listener.onInterstitialLoaded(this);
    }

    public boolean isAvailable() {
        return available;
    }

    public void showAd(Activity activity) {
        if (!available) {
            if (listener != null) listener.onInterstitialFailedToShow(this, new AdError());
            return;
        }
        available = false;
        System.out.println("zenvovel stand-in: interstitial shown " + unitId);
        if (listener != null) {
            listener.onInterstitialShown(this);
            listener.onInterstitialDismissed(this);
        }
    }
}
