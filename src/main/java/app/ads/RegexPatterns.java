/*
 * Holds one Regex for runs of lowercase hexadecimal digits.
 */
package app.ads;

import kotlin.text.Regex;

/**
 * Shared text patterns.
 */
public abstract class RegexPatterns {
    public static final Regex HEX_PATTERN = new Regex("[a-f0-9]+");
}
