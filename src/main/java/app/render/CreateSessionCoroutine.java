/*
 * Builds an AdManager for the given application inside a two-argument coroutine body. invoke binds
 * a fresh copy to the new completion through create and runs invokeSuspend once with Unit. The
 * body never suspends, so the caller gets the new AdManager directly as the result.
 */
package app.render;

import velravan.alexey.cinderella3.GameApplicationSDK16;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class CreateSessionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GameApplicationSDK16 app;

    public CreateSessionCoroutine(GameApplicationSDK16 application, Continuation completion) {
        super(2, completion);
        this.app = application;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new CreateSessionCoroutine(this.app, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CreateSessionCoroutine coroutine = (CreateSessionCoroutine) create((CoroutineScope) scope,
                (Continuation) completion);
        return coroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the resume value holds a failure, it is rethrown and no AdManager is created.
        ResultKt.throwOnFailure(result);
        return new AdManager(this.app);
    }

}
