/*
 * Runnable that packages one of two static s_2 calls on the same f5 and Ka pair: kind 0 runs
 * s_2.b, and any other kind runs s_2.d.
 */
package app.dispatch;

import com.inmobi.media.Ka;
import com.inmobi.media.f5;

public final class S2Task implements Runnable {
    public final int kind;
    public final f5 first;
    public final Ka second;

    public S2Task(f5 config, Ka ka, int i) {
        this.kind = i;
        this.first = config;
        this.second = ka;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                com.inmobi.media.s_2.b(this.first, this.second);
                return;
            default:
                com.inmobi.media.s_2.d(this.first, this.second);
                return;
        }
    }
}
