package app.ads;

import java.util.ArrayList;

/**
 * Singleton holding the lists of tracked views.
 */
public final class TrackedViewRegistry {
    public static final TrackedViewRegistry INSTANCE = new TrackedViewRegistry();
    /**
     * Lock updates walk entries, while volume updates and root traversal walk activeEntries.
     */
    public final ArrayList<TrackedView> entries = new ArrayList<>();
    public final ArrayList<TrackedView> activeEntries = new ArrayList<>();
}
