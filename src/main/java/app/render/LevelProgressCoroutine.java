/*
 * Coroutine body that constructs a LevelCounter for the stored app and returns it, with no
 * suspension point. Each create binds a fresh instance, and invoke chains create with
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

public final class LevelProgressCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GameApplicationSDK16 app;
    public LevelProgressCoroutine(GameApplicationSDK16 gameApplication, Continuation completion) {
        super(2, completion);
        this.app = gameApplication;
    }
    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LevelProgressCoroutine(this.app, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((LevelProgressCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // Building a LevelCounter reads the level_ and bonusesCount_ preferences for levels 0
        // through the settings' levelId, on whatever thread runs this body.
        return new LevelCounter(this.app);
    }
}
