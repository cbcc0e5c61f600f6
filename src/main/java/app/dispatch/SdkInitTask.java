/*
 * Runnable that runs one argument-free static call chosen by an int kind, so many unrelated calls
 * can share one Runnable class. Kinds 0 to 3 run four E3_2 methods, and 4 and 5 run two Ea
 * methods. Kinds 6 to 15 each run one call across several classes, including InMobiSdk.b and
 * InMobiUnifiedIdService.a.
 */
package app.dispatch;

import com.inmobi.media.E3_2;
import com.inmobi.media.Ea;
import com.inmobi.media.Fc;
import com.inmobi.media.Jc;
import com.inmobi.media.K2_2;
import com.inmobi.media.j5;
import com.inmobi.media.u2_2;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.unifiedId.InMobiUnifiedIdService;
import com.ironsource.yr;

public final class SdkInitTask implements Runnable {
    public final int kind;

    public SdkInitTask(int i) {
        this.kind = i;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                E3_2.N();
                return;
            case 1:
                E3_2.R();
                return;
            case 2:
                E3_2.P();
                return;
            case 3:
                E3_2.L();
                return;
            case 4:
                Ea.c();
                return;
            case 5:
                Ea.a();
                return;
            case 6:
                Fc.b();
                return;
            case 7:
                Jc.f();
                return;
            case 8:
                K2_2.a();
                return;
            case 9:
                j5.c();
                return;
            // Kinds 10 and 11 use the no-argument s_2.e and s_2.d, not the two-argument forms
            // S2Task calls.
            case 10:
                com.inmobi.media.s_2.e();
                return;
            case 11:
                com.inmobi.media.s_2.d();
                return;
            case 12:
                u2_2.a();
                return;
            case 13:
                InMobiSdk.b();
                return;
            case 14:
                InMobiUnifiedIdService.a();
                return;
            case 15:
                yr.g();
                return;
            // Every kind not listed, such as 16 or any negative value, lands here and runs d_2.b
            // rather than failing.
            default:
                com.vungle.ads.d_2.b();
                return;
        }
    }
}
