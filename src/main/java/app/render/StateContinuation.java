/*
 * Saved state for AdManager.loadAds. invokeSuspend keeps the resume value and sets the sign bit of
 * state. It then re-enters loadAds with this object, so the call continues where it suspended.
 */
package app.render;

import java.util.Iterator;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Keeps AdManager.loadAds' locals between suspensions.
 */
public final class StateContinuation extends ContinuationImpl {
    public AdManager manager;
    public Iterator iterator;
    public AdUnit unit;
    public AdUnit nextUnit;
    public Object result;
    public int state;
    public final AdManager this$0;

    public StateContinuation(AdManager adManager, ContinuationImpl completion) {
        super(completion);
        this.this$0 = adManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.this$0.loadAds(this);
    }

}
