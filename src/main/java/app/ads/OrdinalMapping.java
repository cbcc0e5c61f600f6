package app.ads;

/**
 * Switch table from the five ordinals of an int-backed type to case labels.
 */
public abstract class OrdinalMapping {
    public static final int[] SWITCH_MAP;

    static {
        // Entry i holds label i+1, so ordinal 2 maps to case 3. A zero entry would reach a
        // switch's default branch.
        int[] map = new int[5];
        try {
            map[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[4] = 5;
        } catch (NoSuchFieldError e) {}
        SWITCH_MAP = map;
    }
}
