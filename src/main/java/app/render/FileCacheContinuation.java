/*
 * Holds the state of AdFileDownloader.downloadFile while that call is suspended. invokeSuspend
 * stores the resume value, then calls downloadFile again with this object so it can continue from
 * the saved state.
 */
package app.render;

import java.io.File;
import java.util.Iterator;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Keeps AdFileDownloader.downloadFile's locals between suspensions.
 */
public final class FileCacheContinuation extends ContinuationImpl {
    public String name;
    public File file;
    public String entry;
    public Iterator iterator;
    public long startTime;
    public Object result;
    public int state;
    public final AdFileDownloader this$0;

    public FileCacheContinuation(AdFileDownloader adFileDownloader, ContinuationImpl completion) {
        super(completion);
        this.this$0 = adFileDownloader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit follows the Kotlin suspend convention. It tells downloadFile to reuse this
        // continuation instead of wrapping a new one.
        this.state |= Integer.MIN_VALUE;
        return this.this$0.downloadFile(null, null, false, 0L, this);
    }

}
