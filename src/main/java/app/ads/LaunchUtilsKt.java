/*
 * Starts load coroutines in a new scope built on DispatcherHolder's dispatcher. launch wraps the
 * callback in a LoadCoroutine, while launchTimed also passes its timeout in milliseconds to a
 * TimedLoadCoroutine. Both pass null and 3 as the remaining launch arguments.
 */
package app.ads;

import app.coroutines.CoroutineLauncher;
import app.coroutines.DispatcherProvider;
import app.dispatch.DispatcherHolder;
import app.functions.JsonObjectSupplier;
import app.scheduling.BackgroundScheduler;

/**
 * Helpers that launch the load coroutines on a new scope.
 */
public final class LaunchUtilsKt {

    public static final void launch(JsonObjectSupplier onComplete) {
        BackgroundScheduler dispatcher = DispatcherProvider.defaultDispatcher;
        CoroutineLauncher.launch(CoroutineLauncher.scopeOf(DispatcherHolder.dispatcher), null, new LoadCoroutine(onComplete, null), 3);
    }

    public static final void launchTimed(long timeoutMs, JsonObjectSupplier onComplete) {
        BackgroundScheduler dispatcher = DispatcherProvider.defaultDispatcher;
        CoroutineLauncher.launch(CoroutineLauncher.scopeOf(DispatcherHolder.dispatcher), null, new TimedLoadCoroutine(timeoutMs, onComplete, null), 3);
    }
}
