/*
 * Runnable that hands a stored WeakReference to d8.b for kind 0, or to d8.a otherwise. Because the
 * task holds only a weak reference, the referent can be collected before the task runs.
 */
package app.dispatch;

import com.inmobi.media.d8;

import java.lang.ref.WeakReference;

public final class WeakRefTask implements Runnable {
    public final int kind;
    public final WeakReference ref;

    public WeakRefTask(int i, WeakReference weakReference) {
        this.kind = i;
        this.ref = weakReference;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                d8.b(this.ref);
                return;
            default:
                d8.a(this.ref);
                return;
        }
    }
}
