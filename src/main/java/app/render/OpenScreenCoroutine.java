/*
 * Builds a MainScene for the host renderer and its application inside a coroutine that never
 * suspends. create copies the coroutine for each new completion, and invoke runs the copy once
 * with Unit. The new MainScene is the returned value.
 */
package app.render;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class OpenScreenCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GameRenderer host;

    public OpenScreenCoroutine(GameRenderer renderer, Continuation completion) {
        super(2, completion);
        this.host = renderer;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new OpenScreenCoroutine(this.host, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((OpenScreenCoroutine) create((CoroutineScope) scope, (Continuation) completion))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // The host is read once, so the scene and getApp() both come from the same renderer.
        GameRenderer renderer = this.host;
        return new MainScene(renderer, renderer.getApp());
    }

}
