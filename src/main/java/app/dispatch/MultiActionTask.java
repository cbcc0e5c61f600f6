/*
 * Runnable that passes a stored object and boolean to one of four calls by kind: ca.a with a
 * Context, g4_2.a with a null middle argument, v8.A, or, for any other kind, an update to a
 * player's flagEnabled field.
 */
package app.dispatch;

import android.content.Context;

import com.inmobi.media.ca;
import com.inmobi.media.g4_2;
import com.inmobi.media.v8;

public final class MultiActionTask implements Runnable {
    public final int kind;
    public final boolean flag;
    public final Object target;

    public MultiActionTask(Object obj, boolean z, int i) {
        this.kind = i;
        this.target = obj;
        this.flag = z;
    }

    @Override
    public void run() {
        int i = this.kind;
        boolean z = this.flag;
        Object obj = this.target;
        switch (i) {
            case 0:
                ca.a((Context) obj, z);
                return;
            case 1:
                g4_2.a((g4_2) obj, null, z);
                return;
            case 2:
                v8.A((v8) obj, z);
                return;
            default:
                // The holder's callback must be a PlayerListener, or this cast throws
                // ClassCastException.
                player.PlayerListener playerListener = (player.PlayerListener) ((support.CallbackHolder) obj).callback;
                int i2 = util.LogLevelMap.level;
                player.PlayerCore instance = playerListener.player;
                // Listeners are only notified when the flag actually changes.
                if (instance.flagEnabled != z) {
                    instance.flagEnabled = z;
                    // Event 23 carries the new value. For example, going from false to true sends
                    // FlagChangedEvent(true), and a second true sends nothing.
                    instance.listeners.sendEvent(23, new player.FlagChangedEvent(z));
                    return;
                }
                return;
        }
    }
}
