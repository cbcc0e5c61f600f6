/*
 * Declares the single Rewarded constant, passing three numbers and a name to AdFormat.
 */
package app.ads;

/**
 * Rewarded ad format.
 */
public final class RewardedAdType extends AdFormat {
    
    /** Rewarded */
    public static final RewardedAdType REWARDED = new RewardedAdType(6, 7, 8, "Rewarded");

    public RewardedAdType(int first, int second, int third, String name) {
        super(first, second, third, name);
    }
}
