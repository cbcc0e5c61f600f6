package app.ads;

import java.lang.ref.WeakReference;

/**
 * A weak reference to a caller-supplied object, allowing
 * the target to be garbage-collected when no strong references remain.
 */
public final class WeakTarget extends WeakReference<Object> {
    /**
     * Only a weak hold is kept, so callers must check get for null.
     */
    public WeakTarget(Object target) {
        super(target);
    }
}
