/*
 * Immutable width and height pair, defaulting to 0.0 by 0.0. equals compares with Double.compare,
 * so NaN equals NaN and 0.0 differs from -0.0; hashCode uses the same bit patterns and so stays
 * consistent with equals.
 */
package app.ads;

public final class DoubleSize {
    public final double width;
    public final double height;

    public DoubleSize() {
        this(0.0d, 0.0d);
    }

    public DoubleSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof DoubleSize) {
                DoubleSize doubleSize = (DoubleSize) obj;
                if (Double.compare(this.width, doubleSize.width) == 0 && Double.compare(this.height, doubleSize.height) == 0) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        long widthBits = Double.doubleToLongBits(this.width);
        // Each double's 64 bits fold to 32 by XOR of the two halves; the width term is multiplied
        // by 31 and added to the height term. (0.0, 0.0) hashes to 0.
        int widthHash = ((int) ((widthBits >>> 32) ^ widthBits)) * 31;
        long heightBits = Double.doubleToLongBits(this.height);
        return widthHash + ((int) (heightBits ^ (heightBits >>> 32)));
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("DoubleSize(width=");
        sb.append(this.width);
        sb.append(", height=");
        sb.append(this.height);
        sb.append(')');
        return sb.toString();
    }
}
