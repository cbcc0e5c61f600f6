/*
 * Runnable that carries two objects and an int to one of five calls chosen by kind: a K1_2
 * handler, two handlers given the int and a string, a broadcast to a listener set, or a
 * scroll-percentage callback. Only the three-argument constructor fixes kind, at 0. The
 * four-argument one takes kind from the caller, who must pair it with objects of the types run()
 * casts to, or the cast throws.
 */
package app.dispatch;

import android.os.Bundle;

import com.inmobi.media.K1_2;
import com.inmobi.media.Ya;
import com.ironsource.hd;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public final class EventTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final int value;

    public EventTask(K1_2 source, Ya ya, int i) {
        this.kind = 0;
        this.first = source;
        this.second = ya;
        this.value = i;
    }

    public EventTask(Object obj, int i, int i2, Object obj2) {
        this.kind = i2;
        this.first = obj;
        this.value = i;
        this.second = obj2;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                K1_2.a((K1_2) this.first, (Ya) this.second, this.value);
                return;
            case 1:
                com.ironsource.a0_2 handler = (com.ironsource.a0_2) this.first;
                String str = (String) this.second;
                com.ironsource.a0_2.k(handler, this.value, str);
                return;
            case 2:
                hd hdHandler = (hd) this.first;
                String str2 = (String) this.second;
                hd.M(hdHandler, this.value, str2);
                return;
            case 3:
                CopyOnWriteArraySet listeners = (CopyOnWriteArraySet) this.first;
                util.ListenerEvent event = (util.ListenerEvent) this.second;
                // CopyOnWriteArraySet iterates over a snapshot, so listeners added or removed
                // while events are being delivered do not disturb this loop.
                Iterator it = listeners.iterator();
                while (it.hasNext()) {
                    util.ListenerEntry entry = (util.ListenerEntry) it.next();
                    // Released entries are skipped entirely: they record no flag, stay unmarked
                    // and do not receive the event.
                    if (!entry.released) {
                        int i = this.value;
                        // -1 means there is no flag to record. For example, value 5 adds 5 to each
                        // live entry's flags, while value -1 adds nothing but the event is still
                        // delivered.
                        if (i != -1) {
                            entry.flags.add(i);
                        }
                        // Every live entry is marked pending before its listener is invoked,
                        // whether or not a flag was added.
                        entry.pending = true;
                        event.invoke(entry.listener);
                    }
                }
                return;
            default:
                browser.TabCallback callback = (browser.TabCallback) this.first;
                Bundle bundle = (Bundle) this.second;
                callback.onGreatestScrollPercentageIncreased(this.value, bundle);
                return;
        }
    }
}
