/*
 * Runnable that packages one of three static calls on a stored Q0_2: kind 0 runs J0_2.a, kind 1
 * runs J0_2.b, and any other kind runs Q0_2.d.
 */
package app.dispatch;

import com.inmobi.media.J0_2;
import com.inmobi.media.Q0_2;

public final class JobTask implements Runnable {
    public final int kind;
    public final Q0_2 arg;

    public JobTask(Q0_2 job, int i) {
        this.kind = i;
        this.arg = job;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                J0_2.a(this.arg);
                return;
            case 1:
                J0_2.b(this.arg);
                return;
            default:
                Q0_2.d(this.arg);
                return;
        }
    }
}
