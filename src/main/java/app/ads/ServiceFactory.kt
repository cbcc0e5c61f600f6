/*
 * A singleton function object that takes nine dependencies and returns a new AdUnitManager. Its
 * signature matches ControllerFactory's except for the return type, so the two can be swapped
 * wherever a builder of this shape is expected.
 */
package app.ads

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicReference

// Constructor reference that builds an AdUnitManager
internal object ServiceFactory :
    (AdManager, AdUnitRenderer, LaunchUtilsKt, AtomicReference<String>, ScheduledExecutorService, AdApiCallbackSender, ResponseHandler, Base64Wrapper, RequestTransformer) -> AdUnitManager {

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
    ): AdUnitManager {
        // Each call creates a new manager, with the arguments passed on in the same order.
        return AdUnitManager(adUnitLoader, adUnitRenderer, uiPoster, sdkConfig, backgroundExecutor, adApiCallbackSender, session, base64Wrapper, eventTracker)
    }
}
