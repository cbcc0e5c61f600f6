package app.ads;

/**
 * Outcome of a click, with its tracking value.
 */
public enum ClickResult implements TrackableValue {
    SUCCESS("click_success"),
    FAILURE("click_failure"),
    INVALID_URL_ERROR("click_invalid_url_error");
    
    /**
     * getValue returns this string, so INVALID_URL_ERROR gives click_invalid_url_error.
     */
    public final String value;
    
    ClickResult(String value) {
        this.value = value;
    }
    
    @Override
    public final String getValue() {
        return value;
    }
}
