/*
 * Reads the promotion state from the application's AdManager. It compares the id to promote with
 * the id already loaded, and when they differ it requests the image file through loadAdSettings
 * with the loader's callback. The body never suspends, and invoke returns Unit.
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
import app.dispatch.TaskDispatcher;

/**
 * Loads "<appToPromote>.jpg" through loadAdSettings unless the loader's id is unchanged.
 */
public final class PrefetchImageCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AppHolder holder;

  public PrefetchImageCoroutine(AppHolder appHolder, Continuation completion) {
        super(2, completion);
        this.holder = appHolder;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PrefetchImageCoroutine(this.holder, completion);
    }

  @Override
    public final Object invoke(Object scope, Object completion) {
        PrefetchImageCoroutine coroutine = (PrefetchImageCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        GameApplicationSDK16 gameApp = this.holder.app;
        AdManager adManager = gameApp.getConfigAsync();
        PromoState loader = adManager.loader;
        String currentId = loader.appToPromote;
        Unit unit = Unit.INSTANCE;
        if (currentId != null) {
            String previousId = loader.loadedApp;
            // Example: appToPromote "x" with loadedApp "x" returns at once. With loadedApp null or
            // "y", the method goes on to request x.jpg.
            if (previousId != null && currentId.equals(previousId)) {
                return unit;
            }
        }
        // The id is read again through adManager.loader, not the local loader. If it is null,
        // nothing is requested.
        String prefetchId = adManager.loader.appToPromote;
        if (prefetchId != null) {
            // The file name is the id plus ".jpg", so the id abc gives abc.jpg.
            String fileName = prefetchId.concat(".jpg");
            GameApplicationSDK16.loadAdSettings(gameApp, fileName, adManager.loader.callback,
                    12);
        }
        return unit;
    }

}
