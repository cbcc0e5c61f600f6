/*
 * Runnable that calls one of two n0_2.a overloads with the same target, time, flag and La. Kind 0
 * casts the stored callback to an Activity, and any other kind casts it to a View. The field is
 * typed KeyEvent.Callback because both Activity and View implement that interface, so one
 * constructor accepts either. The cast in run() then picks the overload at compile time.
 */
package app.dispatch;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.inmobi.media.La;

public final class ViewKeyTask implements Runnable {
    public final int kind;
    public final com.inmobi.media.n0_2 target;
    public final boolean flag;
    public final La info;
    public final long time;
    public final KeyEvent.Callback view;

    public ViewKeyTask(com.inmobi.media.n0_2 obj, KeyEvent.Callback callback, long j, boolean z, La la, int i) {
        this.kind = i;
        this.target = obj;
        this.view = callback;
        this.time = j;
        this.flag = z;
        this.info = la;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                Activity activity = (Activity) this.view;
                boolean z = this.flag;
                La la = this.info;
                com.inmobi.media.n0_2.a(this.target, activity, this.time, z, la);
                return;
            default:
                View view = (View) this.view;
                boolean z2 = this.flag;
                La la2 = this.info;
                com.inmobi.media.n0_2.a(this.target, view, this.time, z2, la2);
                return;
        }
    }
}
