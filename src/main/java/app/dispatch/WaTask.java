/*
 * Runnable that passes the same Mesh and wa handler to one of three static calls by kind: 0 runs
 * qa.a, 1 runs wa.a, and any other value runs wa.b.
 */
package app.dispatch;

import functions.Mesh;

import com.inmobi.media.qa;
import com.inmobi.media.wa;

public final class WaTask implements Runnable {
    public final int kind;
    public final Mesh first;
    public final wa second;

    public WaTask(Mesh mesh, wa handler, int i) {
        this.kind = i;
        this.first = mesh;
        this.second = handler;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                qa.a(this.first, this.second);
                return;
            case 1:
                wa.a(this.first, this.second);
                return;
            default:
                wa.b(this.first, this.second);
                return;
        }
    }
}
