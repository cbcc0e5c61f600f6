/*
 * Declares the single Banner constant, passing three numbers and a name to AdFormat.
 */
package app.ads;

/**
 * Banner ad format.
 */
public final class BannerAdType extends AdFormat {
    
    public static final BannerAdType BANNER = new BannerAdType(8, 9, 16, "Banner");

    public BannerAdType(int first, int second, int third, String name) {
        super(first, second, third, name);
    }
}
