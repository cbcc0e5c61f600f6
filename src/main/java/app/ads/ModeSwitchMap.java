package app.ads;

/**
 * Maps the ordinals of a three-value mode enum to switch case numbers.
 */
public abstract class ModeSwitchMap {
    public static final int[] ordinalMap;

    static {
        // The array has one slot per constant. Ordinal 2 maps to case 1 and ordinal 1 to case 2,
        // while ordinal 0 stays 0.
        int[] map = new int[3];
        try {
            map[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[1] = 2;
        } catch (NoSuchFieldError e) {}
        ordinalMap = map;
    }
}
