package app.ads

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicReference

// Constructor reference that builds a ServiceController
internal object ControllerFactory :
    (AdManager, AdUnitRenderer, LaunchUtilsKt, AtomicReference<String>, ScheduledExecutorService, AdApiCallbackSender, ResponseHandler, Base64Wrapper, RequestTransformer) -> ServiceController {

    /**
     * Takes the same argument list as ServiceFactory but builds a ServiceController; arguments are
     * passed by position, so their order must match.
     */
    override fun invoke(
        p1: AdManager,
        p2: AdUnitRenderer,
        p3: LaunchUtilsKt,
        p4: AtomicReference<String>,
        p5: ScheduledExecutorService,
        p6: AdApiCallbackSender,
        p7: ResponseHandler,
        p8: Base64Wrapper,
        p9: RequestTransformer
    ): ServiceController {
        return ServiceController(p1, p2, p3, p4, p5, p6, p7, p8, p9)
    }
}
