package app.render;

import velravan.alexey.cinderella3.GameApplicationSDK16;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Two-argument coroutine body producing a ResourceCache for the given app.
 */
public final class ResultCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GameApplicationSDK16 app;
    public ResultCoroutine(GameApplicationSDK16 gameApplication, Continuation completion) {
        super(2, completion);
        this.app = gameApplication;
    }
    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The body keeps no state, so each fresh instance only needs the app.
        return new ResultCoroutine(this.app, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResultCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Completes without suspending; the new ResourceCache is the result.
        return new ResourceCache(this.app);
    }
}
