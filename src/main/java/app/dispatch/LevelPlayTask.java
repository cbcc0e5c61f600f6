/*
 * Runnable that carries two objects and a long to one of three calls chosen by kind. Kind 0 passes
 * an f5, a Context and the long to r_2.a. Kind 1 passes an hl, the long and a LevelPlayAdError to
 * hl.u. Any other kind reports an output-rendered event for a player, using the long as its time.
 * The four-argument constructor trusts the caller to match the object types to kind.
 */
package app.dispatch;

import android.content.Context;

import com.inmobi.media.f5;
import com.ironsource.hl;
import com.unity3d.mediation.LevelPlayAdError;

import support.Mesh;

public final class LevelPlayTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final long time;

    public LevelPlayTask(Object obj, Object obj2, long j, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.time = j;
    }

    public LevelPlayTask(hl source, long j, LevelPlayAdError levelPlayAdError) {
        this.kind = 1;
        this.first = source;
        this.time = j;
        this.second = levelPlayAdError;
    }

    @Override
    public void run() {
        int i = this.kind;
        long j = this.time;
        Object obj = this.second;
        Object obj2 = this.first;
        switch (i) {
            case 0:
                com.inmobi.media.r_2.a((f5) obj2, (Context) obj, j);
                return;
            case 1:
                hl.u((hl) obj2, j, (LevelPlayAdError) obj);
                return;
            default:
                // The Mesh's callback must be a PlayerListener, or this cast throws
                // ClassCastException.
                player.PlayerListener playerListener = (player.PlayerListener) ((Mesh) obj2).callback;
                int i2 = util.LogLevelMap.level;
                player.PlayerCore instance = playerListener.player;
                analytics.AnalyticsDispatcher dispatcher = instance.analytics;
                analytics.EventTime eventTime = dispatcher.currentEventTime();
                dispatcher.sendEvent(eventTime, 26, new OutputRenderedEvent(eventTime, obj, j));
                // Analytics gets the event for whatever output was rendered. Listeners get event
                // 27 under id 26 only when that object is still the player's current output,
                // compared by reference. A render of an output that has since been replaced
                // therefore reaches analytics alone.
                if (instance.output == obj) {
                    instance.listeners.sendEvent(26, new events.CodedEvent(27));
                    return;
                }
                return;
        }
    }
}
