/*
 * Singleton that publishes a forward-only timestamp to tracked views. Each inactive-to-active
 * transition reported through setActive calls publishUpdate. publishUpdate records the current
 * time only when it is later than lastUpdate, and then, if notifyEnabled is set, gives a copy to
 * every view holder in TrackedViewRegistry. lastUpdate is shared across all calls on INSTANCE.
 */
package app.ads;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;

/**
 * Manages ad timestamp updates and publishing to tracked views
 */
public final class AdTimestampTracker implements LockStateListener {

    /**
     * Built once in the static initializer, together with its own injector and time source.
     */
    public static final AdTimestampTracker INSTANCE;

    public Date lastUpdate;
    public boolean notifyEnabled;
    public OmidScriptInjector scriptInjector;
    public TimeSource timeSource;
    public boolean active;

    static {
        TimeSource timeSource = new TimeSource();
        AdTimestampTracker instance = new AdTimestampTracker();
        instance.scriptInjector = new OmidScriptInjector();
        instance.timeSource = timeSource;
        INSTANCE = instance;
    }

    @Override
    public final void setActive(boolean active) {
        // If transitioning from inactive to active, publish update
        if (!this.active && active) {
            publishUpdate();
        }
        // The flag is stored after publishing, so repeated true values publish only once until a
        // false value arrives.
        this.active = active;
    }

    public final void publishUpdate() {
        OmidScriptInjector injector = this.scriptInjector;
        // getClass throws NullPointerException if scriptInjector is null, before any state
        // changes.
        injector.getClass();
        
        Date now = new Date();
        Date last = this.lastUpdate;
        
        // Timestamps only move forward. If the clock reads equal to or earlier than lastUpdate,
        // for example after being set back, nothing is recorded or sent.
        if (last == null || now.after(last)) {
            this.lastUpdate = now;
            
            if (this.notifyEnabled) {
                TrackedViewRegistry registry = TrackedViewRegistry.INSTANCE;
                Collection views = Collections.unmodifiableCollection(registry.trackedViews);
                
                for (Object item : views) {
                    TrackedView view = (TrackedView) item;
                    BaseWebViewHolder holder = view.viewHolder;
                    Date updateTime = this.lastUpdate;
                    // Each holder gets its own clone, so changing it cannot alter lastUpdate or
                    // another holder's value.
                    holder.setUpdateTime(updateTime != null ? (Date) updateTime.clone() : null);
                }
            }
        }
    }
}
