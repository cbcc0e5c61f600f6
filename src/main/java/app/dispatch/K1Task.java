/*
 * Runnable that packages one of five static K1_2 calls on a stored K1_2, chosen by kind: 0 runs c,
 * 1 runs d, 2 runs f, 3 runs e, and any other value, including negatives, runs g.
 */
package app.dispatch;

import com.inmobi.media.K1_2;

public final class K1Task implements Runnable {
    public final int kind;
    public final K1_2 arg;

    public K1Task(K1_2 source, int i) {
        this.kind = i;
        this.arg = source;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                K1_2.c(this.arg);
                return;
            case 1:
                K1_2.d(this.arg);
                return;
            case 2:
                K1_2.f(this.arg);
                return;
            case 3:
                K1_2.e(this.arg);
                return;
            default:
                K1_2.g(this.arg);
                return;
        }
    }
}
