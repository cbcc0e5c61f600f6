/*
 * Holds the locals of AdFileDownloader.findFileEntries across suspensions. invokeSuspend records
 * the resume value and sets the sign bit of state. It then calls findFileEntries again with this
 * continuation, so the call resumes from the saved fields instead of using the null and zero
 * arguments.
 */
package app.render;

import java.util.Iterator;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResourceContinuation extends ContinuationImpl {
    public String name;
    public String path;
    public String entry;
    public Iterator iterator;
    public long startTime;
    public Object result;
    public int state;
    public final AdFileDownloader this$0;

    public ResourceContinuation(AdFileDownloader adFileDownloader, ContinuationImpl completion) {
        super(completion);
        this.this$0 = adFileDownloader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.this$0.findFileEntries(null, null, 0L, this);
    }

}
