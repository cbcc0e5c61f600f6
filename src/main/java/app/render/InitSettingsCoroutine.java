/*
 * Resets the ad priority list to a fixed order, then starts loading ad settings from a file.
 * invokeSuspend blocks the calling thread in runBlocking until SdkResumeCoroutine yields an
 * AppHolder. It then logs, rebuilds the priorities and passes ad_settings.txt to loadAdSettings
 * with a CallbackRunnable of kind 25. invoke discards the body's result and returns Unit.
 */
package app.render;

import velravan.alexey.cinderella3.GameApplicationSDK16;
import app.dispatch.CallbackRunnable;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class InitSettingsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AdManager adManager;

    public InitSettingsCoroutine(AdManager adManager, Continuation completion) {
        super(2, completion);
        this.adManager = adManager;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new InitSettingsCoroutine(this.adManager, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        InitSettingsCoroutine coroutine = (InitSettingsCoroutine) create((CoroutineScope) scope,
                (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object resumeResult) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(resumeResult);
        GameApplicationSDK16 app = this.adManager.app;
        Object result;
        try {
            result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new SdkResumeCoroutine(app));
        } catch (InterruptedException e) {
            return Unit.INSTANCE;
        }
        // The cast expects SdkResumeCoroutine to finish with an AppHolder. Any other result throws
        // ClassCastException.
        AppHolder holder = (AppHolder) result;
        // getClass() here only makes a null logger throw, because the log call itself is static.
        holder.app.getLogger().getClass();
        Log2.logTagged("MySETTINGS", "set defoults ADPriority");
      // The list is cleared first so that repeated runs do not append duplicates. Afterwards it
      // holds exactly 13, 12, 0, 3 in that order.
      holder.app.getConfigAsync().priorities.clear();
      holder.app.getConfigAsync().priorities.add(13);
      holder.app.getConfigAsync().priorities.add(12);
      holder.app.getConfigAsync().priorities.add(0);
      holder.app.getConfigAsync().priorities.add(3);

        CallbackRunnable callback = new CallbackRunnable(holder, 25);
        GameApplicationSDK16.loadAdSettings(holder.app, "ad_settings.txt", callback, 8);
        return Unit.INSTANCE;
    }

}
