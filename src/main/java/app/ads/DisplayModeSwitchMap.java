package app.ads;

/**
 * Maps the ordinals of a three-value display mode enum to switch case numbers.
 */
public abstract class DisplayModeSwitchMap {
    public static final int[] ordinalMap;

    static {
        // Ordinals 0, 1 and 2 map to cases 1, 2 and 3 in order. Any slot left unset stays 0.
        int[] map = new int[3];
        try {
            map[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[2] = 3;
        } catch (NoSuchFieldError e) {}
        ordinalMap = map;
    }
}
