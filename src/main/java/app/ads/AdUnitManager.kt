/*
 * Builds a banner ad unit: every constructor argument goes unchanged to AdUnitBase together with
 * AdType2.BANNER, and only uiPoster and sdkConfig are also kept as public properties here.
 */
package app.ads

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicReference

class AdUnitManager(
    adUnitLoader: AdManager,
    adUnitRenderer: AdUnitRenderer,
    val uiPoster: LaunchUtilsKt,
    val sdkConfig: AtomicReference<SdkConfig>,
    backgroundExecutor: ScheduledExecutorService,
    adApiCallbackSender: AdApiCallbackSender,
    session: ResponseHandler,
    base64Wrapper: Base64Wrapper,
    eventTracker: RequestTransformer

) : AdUnitBase(
    adUnitLoader,
    adUnitRenderer,
    sdkConfig,
    backgroundExecutor,
    adApiCallbackSender,
    session,
    base64Wrapper,
    eventTracker,
    AdType2.BANNER
) {

    override fun onEvent(event: String) {
    }
}
