/*
 * A Function0 whose kind, fixed at construction, selects what invoke returns. Kind 0 gives Unit,
 * and kind 5 gives the current time in milliseconds as a Long. Kinds 1 to 4 and 6 to 28 each
 * return the result of one static call into the ad SDK packages. Any other kind, including
 * negatives and numbers above 28, takes the default branch.
 */
package app.render;

import com.zenvovel.ads.AdSettings;
import com.zenvovel.ads.ZenvovelSdk;
import com.zenvovel.ads.banner.BannerAd;
import com.zenvovel.ads.consent.ConsentManager;
import com.zenvovel.ads.extensions.PreconditionsKt;
import com.zenvovel.ads.extensions.StringKt;
import com.zenvovel.ads.fullscreen.FullscreenAd;
import com.zenvovel.ads.lifecycle.ActivityLifecycle;
import com.zenvovel.ads.mediation.DefaultMediationAdapter;
import com.zenvovel.ads.natives.GoogleNativeAd;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ValueSupplier implements Function0 {
    /**
     * This value picks the branch of invoke for the whole life of the object, and it is not
     * range-checked.
     */
    public final int kind;

    public ValueSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // The branch is evaluated again on each call, so kind 5 returns a fresh timestamp each
        // time. Two calls 3 ms apart differ by 3.
        switch (this.kind) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                return com.zenvovel.ads.api.a_2.e();
            case 2:
                return com.zenvovel.ads.api.a_2.g();
            case 3:
                return com.zenvovel.ads.api.c_2.c();
            case 4:
                return com.zenvovel.ads.consent.api.c_2.c();
            case 5:
                return Long.valueOf(System.currentTimeMillis());
            case 6:
                return AdSettings.d();
            case 7:
                return ZenvovelSdk.a();
            case 8:
                return com.zenvovel.ads.b_2.e();
            case 9:
                return BannerAd.l();
            case 10:
                return BannerAd.m();
            case 11:
                return com.zenvovel.ads.banner.b_2.o();
            case 12:
                return com.zenvovel.ads.config.a_2.g();
            case 13:
                return ConsentManager.a();
            case 14:
                return com.zenvovel.ads.device.d_2.c();
            case 15:
                return PreconditionsKt.a();
            case 16:
                return StringKt.a();
            case 17:
                return FullscreenAd.a();
            case 18:
                return com.zenvovel.ads.google.a_2.d();
            case 19:
                return com.zenvovel.ads.html.d_2.c();
            case 20:
                return com.zenvovel.ads.identifier.a_2.b();
            case 21:
                return com.zenvovel.ads.internal.extensions.i_2.c();
            case 22:
                return ActivityLifecycle.b();
            case 23:
                return ActivityLifecycle.a();
            case 24:
                return DefaultMediationAdapter.b();
            case 25:
                return GoogleNativeAd.a();
            case 26:
                return com.zenvovel.ads.network.http.b_2.e();
            case 27:
                return com.zenvovel.ads.network.http.b_2.f();
            case 28:
                return com.zenvovel.ads.network.http.d_2.c();
            // Every kind outside 0 to 28 lands here, so an unexpected kind never fails at the
            // switch and gets this call's value instead.
            default:
                return com.zenvovel.ads.referrer.b_2.g();
        }
    }

}
