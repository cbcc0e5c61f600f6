/*
 * Builds one SDK object per invoke call, picking the construction path by caseIndex and casting
 * the three captured references to the types that path expects. Most cases assemble request,
 * tracking and content components from config providers and containers; case 2 wires a
 * ComponentGraph from lazily wrapped component lambdas, case 3 defers to a captured TriFunction,
 * and case 7 and the default branch clean a certificate chain through a PinningPolicy. A mismatch
 * between caseIndex and the captured references only shows up as a ClassCastException when invoke
 * runs.
 */
package app.ads

import functions.JsonObjectSupplier
import functions.TriFunction
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import java.util.concurrent.ScheduledExecutorService

// ============================================================================
// Lambda wrapper shared by several factories. It captures up to three references
// and a case index; invoke() builds the object selected by the case index.
// ============================================================================

class FactoryLambda : JsonObjectSupplier {
    /**
     * Selects the branch of invoke; any value other than 0 through 7 falls to the default
     * certificate-cleaning branch.
     */
    val caseIndex: Int
    /**
     * Held as Any? and cast inside invoke, so this field is a ConfigModel, AppEnvironment,
     * LazyValue, TriFunction or PinningPolicy depending on caseIndex.
     */
    val ref1: Any?
    val ref2: Any?
    val ref3: Any?

    constructor(ref1: Any?, ref2: ComponentContainer?, ref3: Any?, caseIndex: Int) {
        this.caseIndex = caseIndex
        this.ref1 = ref1
        this.ref2 = ref2
        this.ref3 = ref3
    }

    // Same captures as above, but the second argument is stored as ref3 and the third as ref2
    constructor(ref1: Any?, ref3: Any?, ref2: Any?, caseIndex: Int) {
        this.caseIndex = caseIndex
        this.ref1 = ref1
        this.ref3 = ref3
        this.ref2 = ref2
    }

    /**
     * Each call constructs a fresh result, so config accessors and lazy values are read again on
     * every invocation.
     */
    override fun invoke(): Any? {
        when (caseIndex) {
            0 -> {
                val executors = ref1 as ConfigModel
                val componentContainer = ref2 as ComponentContainer
                val config = ref3 as SdkConfigProvider
                // The executor value is cast to ScheduledExecutorService, so this case throws
                // ClassCastException if the ConfigModel holds another executor type.
                return RequestScheduler(
                    executors.scheduledExecutor.value as ScheduledExecutorService,
                    config.contextResult(),
                    config.networkService(),
                    config.sessionStore(),
                    config.configReference(),
                    config.timeSource.value,
                    componentContainer.eventTracker()
                )
            }
            1 -> {
                val appEnv = ref1 as AppEnvironment
                val serviceHolder = ref2 as ServiceHolder
                val config = ref3 as SdkConfigProvider
                return RequestBodyBuilder(
                    appEnv.context,
                    config.identity.value as Identity,
                    config.sessionStore(),
                    config.configReference(),
                    appEnv.sharedPreferences(),
                    config.timeSource.value,
                    config.sessionSettings.value,
                    config.environmentInfo.value,
                    serviceHolder.unitResult.value as UnitResult,
                    null,
                    config.deviceFields.value
                )
            }
            2 -> {
                val componentContainer = ref2 as ComponentContainer
                val componentRegistry = ref3 as holders.LazyValue
                val taskUtils = ref1 as holders.LazyValue
                // The component lambdas are wrapped by LazyFactory.create instead of being invoked
                // here; container indexes 0 to 3 and registry indexes 2 and 3 each get their own
                // wrapper.
                val containerLazy0 = initializers.LazyFactory.create(ContainerComponentLambda(componentContainer, 0))
                val registryLazy2 = initializers.LazyFactory.create(RegistryComponentLambda(componentRegistry, 2))
                val registryLazy3 = initializers.LazyFactory.create(RegistryComponentLambda(componentRegistry, 3))
                val containerLazy1 = initializers.LazyFactory.create(ContainerComponentLambda(componentContainer, 1))
                val containerLazy2 = initializers.LazyFactory.create(ContainerComponentLambda(componentContainer, 2))
                val containerLazy3 = initializers.LazyFactory.create(ContainerComponentLambda(componentContainer, 3))
                // Argument order differs from creation order: registryLazy3 goes first and
                // registryLazy2 third, and taskUtils is passed through as the captured LazyValue
                // in fourth place.
                return ComponentGraph(
                    registryLazy3,
                    containerLazy0,
                    registryLazy2,
                    taskUtils,
                    containerLazy1,
                    containerLazy2,
                    containerLazy3
                )
            }
            3 -> {
                val launchUtils = ref2 as LaunchUtilsKt
                val taskUtils = ref3 as TaskHolder
                val lambdaHolder = ref1 as TriFunction
                // The TriFunction receives the task payload, the TaskHolder itself and the
                // LaunchUtilsKt, in that order, and its result must be a ProgressTracker or the
                // cast throws.
                return lambdaHolder.invoke(
                    taskUtils.payload,
                    taskUtils,
                    launchUtils
                ) as ProgressTracker
            }
            4 -> {
                val configProvider = ref3 as ServiceHolder
                val appEnv = ref1 as AppEnvironment
                val componentContainer = ref2 as ComponentContainer
                val preferences = appEnv.sharedPreferences()
                val tracker = componentContainer.eventTracker()
                // One PreferenceStore backs the forwarding tracker and both session holders, and
                // the same event tracker is shared by the store and the forwarder.
                val preferenceStore = storage.PreferenceStore(preferences, tracker)
                val forwardingTracker = ForwardingEventTracker(preferenceStore, tracker)
                val sessionHolder = AdSessionHolder(preferenceStore)
                val scriptInjector = OmidScriptInjector()
                val secondSessionHolder = AdSessionHolder(preferenceStore)
                val partnerInfo = configProvider.partnerInfo.value as PartnerInfo
                val prefsWrapper = configProvider.sharedPrefsWrapper.value as SharedPrefsWrapper
                // Resolved here although it is not passed on
                val identifier = configProvider.identifier.value as String
                val unitResult = UnitResult(
                    forwardingTracker,
                    sessionHolder,
                    scriptInjector,
                    secondSessionHolder,
                    partnerInfo,
                    prefsWrapper
                )
                // The widget is assigned after construction, so the UnitResult constructor runs
                // without it.
                unitResult.widget = Widget(2)

                return unitResult
            }
            5 -> {
                val componentContainer = ref2 as ComponentContainer
                val config = ref3 as SdkConfigProvider
                val components = ref1 as ComponentAggregate
                // The dependencies are resolved, but the injector is built without them
                val sdkInitializer = components.sdkInitializer.value as SdkInitializer
                val networkService = config.networkService()
                val requestBodyBuilder = config.requestBodyBuilder()
                val eventTracker = componentContainer.eventTracker()
                return OmidScriptInjector()
            }
            6 -> {
                val bundle = ref2 as ComponentBundle
                val configProvider = ref3 as SdkConfigProvider
                val appEnv = ref1 as AppEnvironment
                return ContentLoader(
                    appEnv.context,
                    appEnv.texture.value as Texture,
                    configProvider.identity.value as Identity,
                    configProvider.configReference(),
                    bundle.assetLoader.value as AssetLoader
                )
            }
            7 -> {
                val certsFromChain = ref3 as List<Certificate>
                // When the policy has no chainCleaner, the unfiltered list from ref3 is returned
                // instead; ref2 is the host string handed to clean.
                val trustedCerts = (ref1 as tls.PinningPolicy).chainCleaner?.clean(ref2 as String, certsFromChain)
                // Every certificate is cast to X509Certificate, so a non-X.509 entry throws
                // ClassCastException.
                return (trustedCerts ?: certsFromChain).map { it as X509Certificate }
            }
            else -> {
                // Unlike case 7 there is no fallback here: a missing chainCleaner throws
                // NullPointerException.
                val cleaner = (ref1 as tls.PinningPolicy).chainCleaner!!
                val peerChain = (ref3 as tls.HandshakeInfo).peerCertificates()
                // The host comes from the connection target's URL, and the cleaner's result is
                // returned as is, without case 7's X509Certificate cast.
                return cleaner.clean((ref2 as tls.ConnectionTarget).url.host, peerChain)
            }
        }
    }
}
