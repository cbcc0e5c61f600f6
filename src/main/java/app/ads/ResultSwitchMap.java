package app.ads;

/**
 * Maps {@link ResultType} ordinals to switch case numbers.
 */
public abstract class ResultSwitchMap {
    public static final int[] ordinalMap;

    static {
        // Ordinal 1 maps to case 1 and ordinal 0 to case 2. Any other slot stays 0.
        int[] map = new int[ResultType.values().length];
        try {
            map[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[0] = 2;
        } catch (NoSuchFieldError e) {}
        ordinalMap = map;
    }
}
