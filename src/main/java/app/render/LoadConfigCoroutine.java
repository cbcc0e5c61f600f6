/*
 * Creates a LevelRenderer for the host renderer's game engine inside a coroutine body that
 * completes without suspending. invoke binds a fresh copy to the given completion through create,
 * then returns whatever invokeSuspend returns. An async caller therefore receives the
 * LevelRenderer as its result.
 */
package app.render;

import velravan.alexey.cinderella3.GameApplicationSDK16;
import app.game.scene.LevelRenderer;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class LoadConfigCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GameRenderer host;

    public LoadConfigCoroutine(GameRenderer game, Continuation completion) {
        super(2, completion);
        this.host = game;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LoadConfigCoroutine(this.host, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((LoadConfigCoroutine) create((CoroutineScope) scope, (Continuation) completion))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before the application or engine is read.
        ResultKt.throwOnFailure(result);
        GameApplicationSDK16 app = this.host.getApp();
        LevelRenderer renderer = new LevelRenderer(app.getGameEngine());
        return renderer;
    }

}
