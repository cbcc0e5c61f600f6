/*
 * Handles exceptions from coroutines that run with this element in their context, since it is
 * registered under CoroutineExceptionHandler.Key. Each throwable is printed to the standard error
 * stack trace and then passed to Log2 with the application's logger. Nothing is rethrown.
 */
package app.render;

import velravan.alexey.cinderella3.GameApplicationSDK16;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class ExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public final GameApplicationSDK16 app;

    public ExceptionHandler(GameApplicationSDK16 appRef) {
        super(CoroutineExceptionHandler.Key);
        app = appRef;
    }

    @Override
    public final void handleException(CoroutineContext context, Throwable throwable) {
        throwable.printStackTrace();
        Log2.logThrowable(app.getLogger(), throwable);
    }
}
