/*
 * Runnable that hands one JsonObjectSupplier to one of four static calls by kind: 0 and 1 run
 * e0_2.a and e0_2.b, 2 runs r_2.b in the util package, and any other value runs r_2.a. run() only
 * passes the supplier on and never invokes it.
 */
package app.dispatch;

import com.inmobi.media.e0_2;

public final class UtilLogTask implements Runnable {
    public final int kind;
    public final functions.JsonObjectSupplier arg;

    public UtilLogTask(functions.JsonObjectSupplier supplier, int i) {
        this.kind = i;
        this.arg = supplier;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                e0_2.a(this.arg);
                return;
            case 1:
                e0_2.b(this.arg);
                return;
            case 2:
                com.vungle.ads.internal.util.r_2.b(this.arg);
                return;
            default:
                com.vungle.ads.internal.util.r_2.a(this.arg);
                return;
        }
    }
}
