/*
 * Fills a table sized to the ErrorCode constant count, giving six fixed ordinal positions the
 * labels 1 to 6; all other positions stay 0. Index 30 requires at least 31 constants, otherwise
 * class initialization fails with ArrayIndexOutOfBoundsException.
 */
package app.ads;

import app.errors.ErrorCode;

/**
 * Switch table from error code ordinals to case labels.
 */
public abstract class ErrorCodeMapping {
    public static final int[] SWITCH_MAP;

    static {
        int[] map = new int[ErrorCode.values().length];
        try {
            map[28] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[16] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[21] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[30] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[29] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[20] = 6;
        } catch (NoSuchFieldError e) {}
        SWITCH_MAP = map;
    }
}
