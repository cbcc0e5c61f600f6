/*
 * Runnable that packages one of two static g6 calls on a stored g6: kind 0 runs g6.b, and any
 * other kind runs g6.a.
 */
package app.dispatch;

import com.inmobi.media.g6;

public final class G6Task implements Runnable {
    public final int kind;
    public final g6 arg;

    public G6Task(g6 source, int i) {
        this.kind = i;
        this.arg = source;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                g6.b(this.arg);
                return;
            default:
                g6.a(this.arg);
                return;
        }
    }
}
