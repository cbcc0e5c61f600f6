package app.ads

import functions.JsonObjectSupplier

// Supplier that builds a service from the captured AppEnvironment and SdkConfigProvider;
// caseIndex determines which service type to construct
class ServiceFactoryLambda(
    val contextProvider: AppEnvironment,
    val componentProvider: SdkConfigProvider,
    val caseIndex: Int
) : JsonObjectSupplier {
    /**
     * Each call constructs a new object; nothing is cached here.
     */
    override fun invoke(): Any {
        // Any caseIndex other than 0 or 1, including negative values, builds an AssetLoader.
        return when (caseIndex) {
            0 -> {
                // Initialize context holder with AppEnvironment context and AtomicReference
                val appEnv = contextProvider as AppEnvironment
                val componentRegistry = componentProvider as SdkConfigProvider
                ContextResult(appEnv.context, componentRegistry.configReference())
            }
            1 -> {
                // Build Identity from AppEnvironment, SdkConfigProvider, and additional component
                val appEnv = contextProvider as AppEnvironment
                val configProvider = componentProvider as SdkConfigProvider
                // The lazy values are cast to concrete types. A provider holding another type
                // makes this throw ClassCastException when invoked.
                Identity(
                    appEnv.context,
                    appEnv.android.value as AndroidProvider,
                    configProvider.platformInfo.value as PlatformInfo,
                    appEnv.texture.value as Texture
                )
            }
            else -> {
                // Create service from AppEnvironment and SdkConfigProvider dependencies
                val appEnv = contextProvider as AppEnvironment
                val configProvider = componentProvider as SdkConfigProvider
                AssetLoader(
                    appEnv.context,
                    appEnv.fileStore.value as FileStore,
                    appEnv.rawResourceReader.value as RawResourceReader,
                    configProvider.configReference()
                )
            }
        }
    }
}
