/*
 * Adapts a Runnable into a coroutine body, which ExecutorHolder.runNow starts through launch with
 * the application's exception handler. create makes a fresh copy per completion. invokeSuspend
 * runs the runnable once and completes with Unit, and invoke always returns Unit.
 */
package app.render;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class RunnableSuspendCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Runnable task;

    public RunnableSuspendCoroutine(Runnable runnable, Continuation completion) {
        super(2, completion);
        this.task = runnable;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RunnableSuspendCoroutine(this.task, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        RunnableSuspendCoroutine coroutine = (RunnableSuspendCoroutine) create((CoroutineScope) scope,
                (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown first. Otherwise the task runs, and its exceptions
        // reach the launch's handler.
        ResultKt.throwOnFailure(result);
        this.task.run();
        return Unit.INSTANCE;
    }
}
