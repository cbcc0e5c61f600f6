package app.ads;

/**
 * Outcome of a navigation, with its tracking value.
 */
public enum NavigationResult implements TrackableValue {
    SUCCESS("navigation_success"),
    FAILURE("navigation_failure");
    
    /**
     * getValue returns this string, so SUCCESS gives navigation_success.
     */
    public final String value;
    
    NavigationResult(String value) {
        this.value = value;
    }
    
    @Override
    public final String getValue() {
        return value;
    }
}
