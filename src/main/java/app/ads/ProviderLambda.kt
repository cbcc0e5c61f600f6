/*
 * A zero-argument function object that does one of several jobs, picked by switchId. It builds an
 * SDK component, forwards an ad event to a cache entry, or calls a captured factory. Each
 * constructor places its arguments into four untyped slots, and invoke casts those slots back
 * according to the same switchId. So a slot's position and the branch that reads it must agree, or
 * the casts throw. Each call to invoke on a building branch constructs a new object.
 */
package app.ads

import adapter.chartboost.FullscreenAd2
import app.ads.CacheEntry
import event.LoadEvent
import kotlin.jvm.internal.Lambda
import app.ads.ReportingConfig
import app.ads.UnitResult

/**
 * Shared provider lambda: [switchId] selects which value [invoke] builds
 * from the four captured values.
 */
class ProviderLambda : Lambda<Any?>, () -> Any? {

    /**
     * Used for the ad-event branches 1, 2 and 3. The ad goes to first, the callback to second,
     * extra to third and the sender to fourth, which is the order those branches cast.
     */
    constructor(
        ad: FullscreenAd2?,
        callback: CacheEntry?,
        location: String?,
        extra: Any?,
        sender: AdApiCallbackSender,
        switchId: Int
    ) : super(0) {
        this.switchId = switchId
        first = ad
        second = callback
        third = extra
        fourth = sender
    }

    /**
     * The caller must order the values as the chosen branch casts them. For example, switchId 0
     * expects ConfigModel, SdkComponents, ApplicationContext, ChartLayer, and switchId 4 expects
     * the three-argument factory first.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, switchId: Int) : super(0) {
        this.switchId = switchId
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    constructor(
        application: ApplicationContext,
        components: SdkComponents,
        aggregate: ComponentAggregate,
        bundle: ComponentBundle
    ) : super(0) {
        // A value of 6 has no branch of its own, so invoke falls to the else branch that builds
        // SdkInitializer. The slots are filled in the order that branch reads: aggregate,
        // components, application, bundle.
        switchId = 6
        third = application
        second = components
        first = aggregate
        fourth = bundle
    }

    constructor(
        application: ApplicationContext,
        executors: ConfigModel,
        aggregate: ComponentAggregate,
        components: SdkComponents
    ) : super(0) {
        // The slots match branch 5's casts: executors first, components second, application third,
        // aggregate fourth.
        switchId = 5
        third = application
        first = executors
        fourth = aggregate
        second = components
    }

    /**
     * 0 builds NetworkService, 1 to 3 forward ad events, 4 calls a factory, 5 builds
     * SdkEnvironment, and every other value builds SdkInitializer.
     */
    val switchId: Int

    /**
     * The runtime type held here depends on switchId and is only checked by the casts in invoke.
     */
    val first: Any?

    val second: Any?

    val third: Any?

    val fourth: Any?

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (switchId) {
            0 -> {
                val executors = first as ConfigModel
                val components = second as SdkComponents
                // The dependencies are read through their value properties when invoke runs, not
                // when this object is constructed.
                return NetworkService(
                    executors.scheduledExecutor.value,
                    components.omidMarker.value,
                    components.sdkState(),
                    components.settings.value,
                    (third as ApplicationContext).deviceInfo(),
                    executors.backgroundExecutor.value,
                    (fourth as ChartLayer).payloadBuilder()
                )
            }
            1 -> {
                // If the ad is null, only an error is logged and Unit is returned. If the callback
                // is null, a warning names the ad through the sender.
                val ad = first as FullscreenAd2?
                if (ad != null) {
                    val callback = second as CacheEntry?
                    val error = third as UnitResult?
                    val sender = fourth as AdApiCallbackSender
                    if (callback != null) {
                        // A fresh LoadEvent carrying the ad is made on each call, and the third
                        // slot is passed beside it.
                        val event = LoadEvent()
                        event.ad = ad
                        callback.onAdLoaded(event, error)
                    } else {
                        SdkLog.warn("Callback missing for " + AdApiCallbackSender.describeAd(sender, ad) + " on onAdLoaded")
                    }
                } else {
                    SdkLog.error("Ad is missing on onAdLoaded", null)
                }
                return Unit
            }
            2 -> {
                // Same null handling as branch 1, but the third slot is read as ReportingConfig
                // and no event object is built.
                val ad = first as FullscreenAd2?
                if (ad != null) {
                    val callback = second as CacheEntry?
                    val error = third as ReportingConfig?
                    val sender = fourth as AdApiCallbackSender
                    if (callback != null) {
                        callback.onAdClicked(error)
                    } else {
                        SdkLog.warn("Callback missing for " + AdApiCallbackSender.describeAd(sender, ad) + " on onAdClicked")
                    }
                } else {
                    SdkLog.error("Ad is missing on onAdClicked", null)
                }
                return Unit
            }
            3 -> {
                // Same pattern as branch 1, reporting onAdShown with the third slot as UnitResult.
                val ad = first as FullscreenAd2?
                if (ad != null) {
                    val callback = second as CacheEntry?
                    val error = third as UnitResult?
                    val sender = fourth as AdApiCallbackSender
                    if (callback != null) {
                        callback.onAdShown(error)
                    } else {
                        SdkLog.warn("Callback missing for " + AdApiCallbackSender.describeAd(sender, ad) + " on onAdShown")
                    }
                } else {
                    SdkLog.error("Ad is missing on onAdShown", null)
                }
                return Unit
            }
            4 -> {
                // Returns whatever AdController the captured function produces from the other
                // three slots.
                return (first as (AdTypeTraits, RequestContext, ImpressionSource) -> AdController).invoke(
                    second as AdTypeTraits,
                    third as RequestContext,
                    fourth as ImpressionSource
                )
            }
            5 -> {
                val context = (third as ApplicationContext).context
                val scheduledExecutor = (first as ConfigModel).scheduledExecutor.value
                val aggregate = fourth as ComponentAggregate
                return SdkEnvironment(
                    context,
                    scheduledExecutor,
                    aggregate.sdkInitializer.value,
                    aggregate.contextHolder.value,
                    (second as SdkComponents).identity.value
                )
            }
            else -> {
                val application = third as ApplicationContext
                val components = second as SdkComponents
                val aggregate = first as ComponentAggregate
                // SdkComponentsLambda is wrapped in lazy, so that dependency is computed only when
                // first read, not during this call.
                return SdkInitializer(
                    application.context,
                    application.sharedPreferences(),
                    application.deviceInfo(),
                    components.configStore.value,
                    components.configReference(),
                    components.appSetIdSourceFactory.value,
                    components.audioAdRepository.value,
                    components.responseHandler.value,
                    components.focusEvent.value,
                    lazy(SdkComponentsLambda(components, 8)),
                    aggregate.prefetcher.value,
                    aggregate.assetStore.value,
                    components.sdkState(),
                    aggregate.cookieStorage.value,
                    components.identity.value,
                    (fourth as ComponentBundle).eventManagerSupplier.value
                )
            }
        }
    }
}
