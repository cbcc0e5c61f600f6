package app.render;

/**
 * Plain holder for a current count, a total and a label.
 */
public final class ProgressInfo {
    public int current;
    public String label;
    public int total;
}
