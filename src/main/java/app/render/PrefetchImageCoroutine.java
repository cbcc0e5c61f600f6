package app.render;

import velravan.alexey.cinderella3.GameApplicationSDK16;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.dispatch.TaskDispatcher;

/**
 * Loads "<appToPromote>.jpg" through loadAdSettings unless the loader's id is unchanged.
 */
public final class PrefetchImageCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AppHolder app;

  public PrefetchImageCoroutine(AppHolder appHolder, Continuation completion) {
        super(2, completion);
        this.app = appHolder;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new PrefetchImageCoroutine(this.app, completion);
    }

  @Override
    public final Object invoke(Object obj, Object obj2) {
        PrefetchImageCoroutine coroutine = (PrefetchImageCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        GameApplicationSDK16 gameApp = this.app.app;
        AdManager adManager = gameApp.getConfigAsync();
        PromoState loader = adManager.loader;
        String currentId = (String) loader.appToPromote;
        Unit unit = Unit.INSTANCE;
        // Skip only when both ids are non-null and equal. A null previous id still loads.
        if (currentId != null) {
            String previousId = (String) loader.loadedApp;
            if (previousId != null && currentId.equals(previousId)) {
                System.out.getClass();
                return unit;
            }
        }
        // A null current id means nothing is loaded. For example, id "abc" loads "abc.jpg" with
        // the loader's callback as the dispatcher.
        String prefetchId = (String) adManager.loader.appToPromote;
        if (prefetchId != null) {
            String fileName = prefetchId.concat(".jpg");
            System.out.getClass();
            GameApplicationSDK16.loadAdSettings(gameApp, fileName, (TaskDispatcher) adManager.loader.callback,
                    12);
        }
        return unit;
    }

}
