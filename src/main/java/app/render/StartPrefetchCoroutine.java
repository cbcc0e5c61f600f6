/*
 * Starts PrefetchImageCoroutine on the application's UI scope from inside another coroutine.
 * invokeSuspend launches it and returns at once without waiting, so the prefetch runs later on
 * that scope. create makes a fresh copy per completion, and invoke always returns Unit.
 */
package app.render;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class StartPrefetchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AppHolder app;

    public StartPrefetchCoroutine(AppHolder appHolder, Continuation completion) {
        super(2, completion);
        this.app = appHolder;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new StartPrefetchCoroutine(this.app, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        StartPrefetchCoroutine coroutine = (StartPrefetchCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        AppHolder holder = this.app;
        try {
            // The try covers only the launch call. An exception thrown by launch is printed and
            // swallowed, while failures inside the started prefetch do not reach this catch.
            BuildersKt.launch(holder.app.uiScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new PrefetchImageCoroutine(holder, null));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return Unit.INSTANCE;
    }

}
