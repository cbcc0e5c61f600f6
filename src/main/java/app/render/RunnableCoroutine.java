/*
 * Adapts a Runnable into a coroutine body, which ExecutorHolder.post starts through async. Each
 * start goes through create to get a fresh copy. invokeSuspend then runs the runnable once on the
 * coroutine's thread and completes with Unit.
 */
package app.render;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class RunnableCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Runnable task;

    public RunnableCoroutine(Runnable runnable, Continuation completion) {
        super(2, completion);
        this.task = runnable;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RunnableCoroutine(this.task, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        RunnableCoroutine coroutine = (RunnableCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure passed in as the resume value is rethrown before the task runs. An exception
        // from run fails the Deferred.
        ResultKt.throwOnFailure(result);
        this.task.run();
        return Unit.INSTANCE;
    }

}
