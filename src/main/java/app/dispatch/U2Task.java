/*
 * Runnable that forwards a name, a flag, an f5 config and an X1_2 listener, in that order, to one
 * of two static u2_2 calls: kind 0 runs u2_2.a, and any other kind runs u2_2.b.
 */
package app.dispatch;

import com.inmobi.media.X1_2;
import com.inmobi.media.f5;
import com.inmobi.media.u2_2;

public final class U2Task implements Runnable {
    public final int kind;
    public final boolean flag;
    public final String name;
    public final f5 second;
    public final X1_2 third;

    /**
     * kind is the last parameter, after the four values that are forwarded unchanged.
     */
    public U2Task(String str, boolean z, f5 config, X1_2 listener, int i) {
        this.kind = i;
        this.name = str;
        this.flag = z;
        this.second = config;
        this.third = listener;
    }

    @Override
    public void run() {
        int i = this.kind;
        String str = this.name;
        boolean z = this.flag;
        f5 config = this.second;
        X1_2 listener = this.third;
        switch (i) {
            case 0:
                u2_2.a(str, z, config, listener);
                return;
            default:
                u2_2.b(str, z, config, listener);
                return;
        }
    }
}
