/*
 * Immutable height and width pair with value equality, a hash code and readable text.
 */
package app.ads;

/**
 * Height and width of an ad.
 */
public final class AdSize {

    public final int height;
    public final int width;

    /**
     * Height comes first, so swapping the two arguments builds a different, unequal size.
     */
    public AdSize(int height, int width) {
        this.height = height;
        this.width = width;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdSize)) {
            return false;
        }
        AdSize other = (AdSize) o;
        if (height != other.height) {
            return false;
        }
        return width == other.width;
    }

    @Override
    public final int hashCode() {
        // For example, height 250 and width 300 give 250*31+300 = 8050, while the swapped pair
        // gives 300*31+250 = 9550.
        return height * 31 + width;
    }

    @Override
    public final String toString() {
        return new StringBuilder("AdSize(height=").append(height).append(", width=")
                .append(width).append(')').toString();
    }
}
