/*
 * Runnable that packages one of two static Ca calls on a stored reference: kind 0 runs Ca.b, and
 * any other kind runs Ca.a.
 */
package app.dispatch;

import com.inmobi.media.Ca;

public final class CaTask implements Runnable {
    public final int kind;
    public final Ca caRef;

    public CaTask(Ca ca, int i) {
        this.kind = i;
        this.caRef = ca;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                Ca.b(this.caRef);
                return;
            default:
                Ca.a(this.caRef);
                return;
        }
    }
}
