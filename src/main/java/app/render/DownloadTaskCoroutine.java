/*
 * Coroutine body that runs the stored task's call() and returns its value as the coroutine result.
 * create builds a fresh instance for each start, and invoke chains create with invokeSuspend.
 */
package app.render;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DownloadTaskCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RateLoadTask task;
    public DownloadTaskCoroutine(RateLoadTask task, Continuation completion) {
        super(2, completion);
        this.task = task;
    }
    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new DownloadTaskCoroutine(task, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((DownloadTaskCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // A failed incoming Result is rethrown first; an exception from call() then propagates out
        // of invokeSuspend.
        return task.call();
    }
}
