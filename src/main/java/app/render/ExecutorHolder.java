/*
 * Runs runnables on the application's background coroutine scope. post starts each runnable as an
 * async job and records its Deferred in the pending queue. runNow launches it with the
 * application's exception handler as context and keeps no handle.
 */
package app.render;

import velravan.alexey.cinderella3.GameApplicationSDK16;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorHolder {
    public final GameApplicationSDK16 app;
    public final ThreadPoolExecutor executor;
    public final ConcurrentLinkedQueue pending;

  public ExecutorHolder(GameApplicationSDK16 app) {
    this.app = app;
    this.pending = new ConcurrentLinkedQueue<>();
        // The pool has 4 core threads, and its maximum is the larger of 4 and the CPU count. Extra
        // threads end after 3 idle seconds. With an unbounded LinkedBlockingQueue, tasks wait in
        // the queue once the core threads are busy, so no threads beyond the core ones are
        // started.
        this.executor = new ThreadPoolExecutor(4,
                Math.max(4, Runtime.getRuntime().availableProcessors()), 3L,
                TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(1));
    }

    public final void post(Runnable runnable) {
        Deferred job = BuildersKt.async(this.app.backgroundScope, EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, new RunnableCoroutine(runnable, null));
        // pending is a concurrent queue, so post may be called from several threads at once.
        this.pending.add(job);
    }

    public final void runNow(Runnable runnable) {
        GameApplicationSDK16 app = this.app;
        // Because the handler is the launch context, an exception thrown by the runnable goes to
        // app.exceptionHandler and not to a returned Deferred.
        BuildersKt.launch(app.backgroundScope, app.exceptionHandler, CoroutineStart.DEFAULT,
                new RunnableSuspendCoroutine(runnable, null));
    }

}
