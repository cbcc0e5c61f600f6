/*
 * Declares the single Interstitial constant, passing three numbers and a name to AdFormat.
 */
package app.ads;

/**
 * Interstitial ad format.
 */
public final class InterstitialAdType extends AdFormat {
    
    public static final InterstitialAdType INTERSTITIAL = new InterstitialAdType(4, 5, 24, "Interstitial");

    public InterstitialAdType(int first, int second, int third, String name) {
        super(first, second, third, name);
    }
}
