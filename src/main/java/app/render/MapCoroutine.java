/*
 * Coroutine body that builds a TouchInputListener for the stored app and returns it as the result,
 * without suspending. Each create binds a new instance to the same app and completion, and invoke
 * runs create and then invokeSuspend with Unit.
 */
package app.render;

import app.game.scene.TouchInputListener;
import velravan.alexey.cinderella3.GameApplicationSDK16;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class MapCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GameApplicationSDK16 app;
    public MapCoroutine(GameApplicationSDK16 gameApplication, Continuation completion) {
        super(2, completion);
        this.app = gameApplication;
    }
    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new MapCoroutine(this.app, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((MapCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed incoming Result is rethrown before anything is constructed.
        ResultKt.throwOnFailure(result);
        return new TouchInputListener(this.app);
    }
}
