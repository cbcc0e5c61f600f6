/*
 * Declares scroll callbacks for reset, relative adjustment, absolute scroll and the min–max range.
 */
package app.callbacks;

public interface ScrollListener {

    void reset();

    void adjustBy(long min,int x);

    void scrollTo(long max,int p);

    void setRange(long min,long max);
}
