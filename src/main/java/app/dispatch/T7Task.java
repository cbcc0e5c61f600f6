/*
 * Runnable that packages one of three static t7 calls on a stored t7: kind 0 runs t7.a, kind 1
 * runs t7.d, and any other kind runs t7.b.
 */
package app.dispatch;

import com.inmobi.media.t7;

public final class T7Task implements Runnable {
    public final int kind;
    public final t7 arg;

    public T7Task(t7 source, int i) {
        this.kind = i;
        this.arg = source;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                t7.a(this.arg);
                return;
            case 1:
                t7.d(this.arg);
                return;
            default:
                t7.b(this.arg);
                return;
        }
    }
}
