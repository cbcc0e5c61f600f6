package app.ads;

/**
 * Bridge kinds; each value carries the string returned by {@code toString()}.
 */
public enum BridgeType {
    NATIVE("native"),
    JAVASCRIPT("javascript"),
    NONE("none");
    
    /**
     * toString returns this value, so concatenation yields the lower-case name.
     */
    public final String value;
    
    BridgeType(String value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return value;
    }
}
