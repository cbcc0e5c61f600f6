/*
 * Serves two roles chosen by kind. Kind 0 measures a view and hands each child of a view group to
 * a TraversalScheduler. Any other kind reports an output device flag and hands the scheduler the
 * distinct, visible root views of the registry's active tracked views. The payload's type follows
 * the role: describeView's kind 0 branch reads an int[2], parsePrivacyStandards stores a HashSet,
 * onRequestFailed reads a TrackingEventCache, and traverseViews' default branch forwards a
 * ViewabilityAgent. As a RequestCallback it acts only on failures, caching the request's events in
 * shared preferences, and ignores responses.
 */
package app.ads;

import android.app.UiModeManager;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.chartboost.sdk.internal.Model.CBError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper whose behaviour depends on its kind. Kind 0 measures a view's
 * on-screen bounds and walks a view group's children; other kinds report
 * whether an output device is missing and walk the root views of the
 * tracked views. Kind 2 carries the set of privacy standards. When a request
 * fails, its events are cached in the payload's shared preferences.
 */
public final class ViewabilityAgent implements RequestCallback {
    /**
     * In both describeView and traverseViews, 0 picks one branch and every other value picks the
     * default.
     */
    public final int kind;
    public Object payload;
    
    public ViewabilityAgent(int kind) {
        this.kind = kind;
        // Kind 2 leaves payload null until parsePrivacyStandards sets it, and every other kind
        // gets the two-slot array that getLocationOnScreen fills.
        switch (kind) {
            case 2:
                break;
            default:
                this.payload = new int[2];
                break;
        }
    }

    /**
     * This constructor lets the caller supply the payload directly, such as the TrackingEventCache
     * or the forwarded agent that other methods cast it to.
     */
    public ViewabilityAgent(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }
    
    public static ViewabilityAgent parsePrivacyStandards(JSONObject response) throws JSONException {
        ViewabilityAgent agent = new ViewabilityAgent(2);
        // Starting from three defaults means a response without a privacyStandards array still
        // yields us_privacy, coppa and lgpd.
        HashSet<String> standards = new HashSet<>();
        standards.add("us_privacy");
        standards.add("coppa");
        standards.add("lgpd");
        JSONArray array = response.optJSONArray("privacyStandards");
        if (array != null) {
            int length = array.length();
            // Listed names are added to the defaults, and the set drops duplicates, so a list
            // holding coppa plus one new name yields four names.
            for (int i = 0; i < length; i++) {
                // A JSONException thrown here leaves the method early and reaches the caller, so
                // no agent is returned.
                String standardName = array.getString(i);
                standards.add(standardName);
            }
            // an empty list from the server means no standards apply
            if (length == 0) {
                standards.clear();
            }
        }
        agent.payload = standards;
        return agent;
    }
    
    @Override
    public void onRequestFailed(BaseRequest request, CBError cbError) {
        SdkLog.logError("Request " + request.id + " failed!", null);
        // A request without events is only logged and nothing is cached.
        if (request.events != null) {
            // The cast requires an agent built with a TrackingEventCache payload, and it runs only
            // when events are present.
            TrackingEventCache trackingRequestCache = (TrackingEventCache) this.payload;
            // The try wraps the whole loop, so an event lacking event_name or event_timestamp
            // stops caching for every event after it. Events already applied stay saved.
            try {
                List<JSONObject> events = DeviceUtils.toList(request.events);
                for (JSONObject event : events) {
                    String eventType = event.getString("event_name");
                    long eventTimestamp = event.getLong("event_timestamp");
                    // For example, impression and 1234 give the key impression1234, and a later
                    // event with the same pair overwrites the earlier one.
                    String key = eventType + eventTimestamp;
                    SharedPreferences sharedPref = trackingRequestCache.preferences;
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // Each event gets its own editor, and apply writes it asynchronously.
                    editor.putString(key, event.toString()).apply();
                }
            } catch (Exception e) {
                SdkLog.logError("cacheEventToTrackingRequestBodyAndSave error " + e, null);
            }
        }
    }
    
    @Override
    public void onResponse(BaseRequest request, JSONObject response) {}
    
    public JSONObject describeView(View view) {
        switch (kind) {
            case 0:
                // The payload array is reused as the output of getLocationOnScreen, so it must
                // hold at least two ints.
                int[] rawViewBounds = (int[]) this.payload;
                JSONObject bounds;
                if (view == null) {
                    // A null view yields an all-zero rectangle instead of an exception.
                    bounds = RectJsonFactory.create(0, 0, 0, 0);
                } else {
                    int width = view.getWidth();
                    int height = view.getHeight();
                    view.getLocationOnScreen(rawViewBounds);
                    int x = rawViewBounds[0];
                    int y = rawViewBounds[1];
                    // For example, a 300 by 250 view at screen position 40, 600 gives create(40,
                    // 600, 300, 250).
                    bounds = RectJsonFactory.create(x, y, width, height);
                }
                return bounds;
            default:
                // This branch never reads the view, so it returns a zero rectangle plus one flag.
                JSONObject result = RectJsonFactory.create(0, 0, 0, 0);
                int modeType;
                boolean hasOutputDevice;
                UiModeManager uiModeManager = DeviceUtils.uiModeManager;
                if (uiModeManager != null && (modeType = uiModeManager.getCurrentModeType()) != 1 && modeType == 4) {
                    modeType = SdkLog.logLevel;
                } else {
                    modeType = 2;
                }
                // Only mapped case 1 sets the flag, and every other case leaves it false.
                switch (UiModeSwitchMap.ordinalMap[androidx.loader.content.k_2.a(modeType)]) {
                    case 1:
                        hasOutputDevice = true;
                        break;
                    default:
                        hasOutputDevice = false;
                        break;
                }
                try {
                    // The flag is stored under noOutputDevice, and if put throws, the rectangle is
                    // still returned.
                    result.put("noOutputDevice", hasOutputDevice);
                } catch (JSONException e) {}
                return result;
        }
    }
    
    public void traverseViews(View rootView, JSONObject contextState, TraversalScheduler scheduler, boolean willNotBlockPlayOverChat, boolean isContinuousPlayback) {
        switch (kind) {
            case 0:
                // Views that are not a ViewGroup get nothing scheduled.
                if (rootView instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) rootView;
                    if (willNotBlockPlayOverChat) {
                        // visit the children ordered by their z value
                        Map<Float, ArrayList<View>> childrenByZ = new HashMap<>();
                        // Children are bucketed by getZ in index order, so equal z values keep
                        // their layout order. For example, A at z 2, B at 0 and C at 2 are
                        // scheduled B, A, C.
                        for (int i = 0; i < viewGroup.getChildCount(); i++) {
                            View child = viewGroup.getChildAt(i);
                            float z = child.getZ();
                            ArrayList<View> siblings = childrenByZ.get(z);
                            if (siblings == null) {
                                siblings = new ArrayList<>();
                                childrenByZ.put(z, siblings);
                            }
                            siblings.add(child);
                        }
                        List<Float> sortedZs = new ArrayList<>(childrenByZ.keySet());
                        // Ascending sort, so the lowest z is scheduled first.
                        Collections.sort(sortedZs);
                        for (Float groupZ : sortedZs) {
                            ArrayList<View> siblings = childrenByZ.get(groupZ);
                            for (View sibling : siblings) {
                                scheduler.scheduleView(sibling, this, contextState, isContinuousPlayback);
                            }
                        }
                    } else {
                        // Without the flag, children are scheduled in plain index order.
                        for (int j = 0; j < viewGroup.getChildCount(); j++) {
                            scheduler.scheduleView(viewGroup.getChildAt(j), this, contextState, isContinuousPlayback);
                        }
                    }
                }
                break;
            default:
                List<View> topLevelViews = new ArrayList<>();
                TrackedViewRegistry views = TrackedViewRegistry.INSTANCE;
                if (views != null) {
                    Collection<TrackedView> activeViews = Collections.unmodifiableCollection(views.activeEntries);
                    // The identity map deduplicates roots by reference, so several tracked views
                    // in one window add their root only once.
                    Map<View, View> seen = new IdentityHashMap<>(activeViews.size() * 2 + 3);
                    boolean hidden;
                    View current;
                    ViewParent viewParent;
                    for (TrackedView trackedView : activeViews) {
                        View topLevelView = (View) trackedView.viewRef.get();
                        // Tracked views that were collected, are detached or are not shown are
                        // skipped.
                        if (topLevelView != null && topLevelView.isAttachedToWindow() && topLevelView.isShown()) {
                            // skip views that are fully transparent or have a fully transparent ancestor
                            hidden = false;
                            current = topLevelView;
                            // The check covers the view itself and then each ancestor, stopping at
                            // the first parent that is not a View.
                            while (current != null) {
                                if (current.getAlpha() == 0.0f) {
                                    hidden = true;
                                    break;
                                }
                                viewParent = current.getParent();
                                if (viewParent instanceof View) {
                                    current = (View) viewParent;
                                } else {
                                    current = null;
                                }
                            }
                            if (!hidden) {
                                // Scheduling uses the window's root view, not the tracked view
                                // itself.
                                topLevelView = topLevelView.getRootView();
                                if (topLevelView != null && !seen.containsKey(topLevelView)) {
                                    seen.put(topLevelView, topLevelView);
                                    // keep the root views sorted by z
                                    float rootZ = topLevelView.getZ();
                                    int index = topLevelViews.size();
                                    // Insertion from the end stops at the first root whose z is
                                    // not greater, so roots with equal z keep arrival order. For
                                    // example, roots at z 0 and 5 plus a new one at 3 give 0, 3,
                                    // 5.
                                    while (index > 0 && topLevelViews.get(index - 1).getZ() > rootZ) {
                                        index--;
                                    }
                                    topLevelViews.add(index, topLevelView);
                                }
                            }
                        }
                    }
                }
                for (View topLevelView : topLevelViews) {
                    // Roots are passed with the payload agent rather than this one, so the payload
                    // must be a ViewabilityAgent here.
                    scheduler.scheduleView(topLevelView, (ViewabilityAgent) this.payload, contextState, isContinuousPlayback);
                }
                break;
        }
    }
}
