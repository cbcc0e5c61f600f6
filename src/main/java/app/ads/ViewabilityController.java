package app.ads;

import android.os.Handler;

/**
 * Process-wide holder of the current volume, the tracked view registry and
 * the volume observer. Starts the traversal scheduler when the state becomes
 * true and cancels its pending run otherwise.
 */
public final class ViewabilityController implements LockStateListener {
    public static ViewabilityController instance;
    
    public final OmidScriptInjector bridge;
    public float volume = 0.0f;
    public TrackedViewRegistry viewTrackers;
    public VolumeObserver volumeObserver;
    
    public ViewabilityController(OmidScriptInjector unusedInjector, OmidScriptInjector bridge) {
        this.bridge = bridge;
    }
    
    @Override
    public void onLockStateChanged(boolean locked) {
        // A locked state starts the traversal, and an unlocked one removes the pending run.
        // Clearing the handler lets a second unlock find null and do nothing.
        if (locked) {
            TraversalScheduler.start();
        } else {
            Handler handler = TraversalScheduler.pendingHandler;
            if (handler != null) {
                handler.removeCallbacks(TraversalScheduler.pendingRunnable);
                TraversalScheduler.pendingHandler = null;
            }
        }
    }
    
    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static ViewabilityController getInstance() {
        if (instance == null) {
            OmidScriptInjector injector = new OmidScriptInjector();
            OmidScriptInjector unusedInjector = new OmidScriptInjector();
            instance = new ViewabilityController(unusedInjector, injector);
        }
        return instance;
    }
}
