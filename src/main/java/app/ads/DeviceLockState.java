/*
 * Tracks whether the device counts as locked, meaning locked by either the system or the app, and
 * pushes changes to web views. updateLockState compares the combined OR state before and after the
 * call. Only when that state flips does it send setDeviceLockState, locked or unlocked, to every
 * registry entry whose web view is still reachable. The two flags are stored on every call, even
 * when nothing is sent.
 */
package app.ads;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Singleton holding the device lock state. When the locked state differs
 * from the stored one, it is sent to every tracked web view that still
 * exists.
 */
public final class DeviceLockState {
    public static final DeviceLockState INSTANCE;
    public WeakReference activityRef;
    public boolean isLockedBySystem;
    public boolean isLockedByApp;
    
    public final void updateLockState(boolean lockedBySystem, boolean lockedByApp) {
        // For example, a stored pair of (true, false) and a new pair of (false, true) both combine
        // to locked, so no message goes out.
        if ((lockedBySystem || lockedByApp ? 1 : 0) != ((this.isLockedBySystem || this.isLockedByApp ? 1 : 0))) {
            Collection currentTrackedViews;
            TrackedViewRegistry views = TrackedViewRegistry.INSTANCE;
            // This walks entries, not activeEntries.
            currentTrackedViews = Collections.unmodifiableCollection(views.entries);
            Iterator iterator = currentTrackedViews.iterator();
            while (iterator.hasNext()) {
                Object next = iterator.next();
                TrackedView trackedView = (TrackedView) next;
                BaseWebViewHolder holder = trackedView.holder;
                // Holders whose weak web view reference has been cleared are skipped.
                if (holder.webViewRef.get() != null) {
                    if (lockedBySystem || lockedByApp) {
                        OmidScriptInjector.bridge.callMethod(holder.getWebView(), "setDeviceLockState", new Object[]{"locked"});
                    } else {
                        OmidScriptInjector.bridge.callMethod(holder.getWebView(), "setDeviceLockState", new Object[]{"unlocked"});
                    }
                }
            }
        }
        this.isLockedBySystem = lockedBySystem;
        this.isLockedByApp = lockedByApp;
    }
    
    static {
        // The instance starts unlocked, so the first call that sets either flag sends locked.
        DeviceLockState state = new DeviceLockState();
        state.isLockedBySystem = false;
        state.isLockedByApp = false;
        INSTANCE = state;
    }
}
