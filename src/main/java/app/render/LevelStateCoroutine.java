/*
 * Coroutine body that constructs a LevelState for the stored app and returns it, with no
 * suspension point. create makes a fresh instance for each start, and invoke chains create with
 * invokeSuspend.
 */
package app.render;

import velravan.alexey.cinderella3.GameApplicationSDK16;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LevelStateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GameApplicationSDK16 app;
    public LevelStateCoroutine(GameApplicationSDK16 gameApplication, Continuation completion) {
        super(2, completion);
        this.app = gameApplication;
    }
    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LevelStateCoroutine(this.app, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((LevelStateCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // LevelState reads the levelId preference in its constructor, so the result reflects the
        // value saved when this body runs.
        return new LevelState(this.app);
    }
}
