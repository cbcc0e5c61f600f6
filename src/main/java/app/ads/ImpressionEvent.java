package app.ads;

/**
 * Impression tracking event with its tracking value.
 */
public enum ImpressionEvent implements TrackableValue {
    IMPRESSION_TRACKER_FAILURE;
    
    @Override
    public final String getValue() {
        // The value is fixed because the enum has only one constant.
        return "imptracker_failure";
    }
}
