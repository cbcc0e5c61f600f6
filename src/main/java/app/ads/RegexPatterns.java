package app.ads;

import app.text.TextPattern;

/**
 * Shared text patterns.
 */
public abstract class RegexPatterns {
    /**
     * Only lower-case hex digits match, and A to F in upper case do not.
     */
    public static final TextPattern HEX_PATTERN = new TextPattern("[a-f0-9]+");
}
