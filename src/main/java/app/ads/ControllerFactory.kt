/*
 * A singleton function object that takes nine dependencies and returns a new ServiceController. It
 * passes the arguments on in the same order, so it can be used wherever a function of this shape
 * is expected.
 */
package app.ads

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicReference

// Constructor reference that builds a ServiceController
internal object ControllerFactory :
    (AdManager, AdUnitRenderer, LaunchUtilsKt, AtomicReference<String>, ScheduledExecutorService, AdApiCallbackSender, ResponseHandler, Base64Wrapper, RequestTransformer) -> ServiceController {

    override fun invoke(
        adUnitLoader: AdManager,
        adUnitRenderer: AdUnitRenderer,
        uiPoster: LaunchUtilsKt,
        sdkConfig: AtomicReference<String>,
        backgroundExecutor: ScheduledExecutorService,
        adApiCallbackSender: AdApiCallbackSender,
        session: ResponseHandler,
        base64Wrapper: Base64Wrapper,
        eventTracker: RequestTransformer
    ): ServiceController {
        // Each call builds a new controller; nothing is cached. Some parameter names differ from
        // their types, such as session, which is a ResponseHandler.
        return ServiceController(adUnitLoader, adUnitRenderer, uiPoster, sdkConfig, backgroundExecutor, adApiCallbackSender, session, base64Wrapper, eventTracker)
    }
}
