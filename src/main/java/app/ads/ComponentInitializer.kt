/*
 * Builds the SDK's components for a ChartState. Each instance is a zero-argument function, so it
 * can be handed to Kotlin's lazy, and caseIndex chooses what it builds. Cases 1, 2 and 5 read
 * owner lazies, which forces those components to be built first. Case 0 throws z2 when the owner
 * has no application. The default case builds a ChartLayer whose three dependencies are lazies
 * over cases 6–8 of this class.
 */
package app.ads

import com.chartboost.sdk.impl.z2

// Builds the component selected by caseIndex
internal class ComponentInitializer(private val owner: ChartState, private val caseIndex: Int) : () -> Any {

    override fun invoke() : Any {
        return when (caseIndex) {
            0 -> {
                // The application is null-checked twice: once here to get its applicationContext,
                // and again below as the first constructor argument.
                val applicationContext = (owner.application ?: run {
                    logWarning("Missing application. Cannot start Chartboost SDK.", null)
                    throw z2()
                }).applicationContext
                ApplicationContext(owner.application ?: run {
                    logWarning("Missing application. Cannot start Chartboost SDK.", null)
                    throw z2()
                }, applicationContext)
            }
            1 -> {
                SdkConfigProvider(owner.applicationContext, owner.sharedServices.value, owner.serviceHolder.value, owner.chartLayer)
            }
            2 -> {
                ComponentBundle(owner.applicationContext, owner.sdkConfigProvider)
            }
            3 -> {
                ServiceHolder(owner.applicationContext, owner.chartLayer)
            }
            4 -> {
                ComponentWrapper(owner.applicationContext, owner.chartLayer)
            }
            5 -> {
                ComponentAggregate(owner.applicationContext, owner.sharedServices.value, owner.sdkConfigProvider, owner.componentBundle.value, owner.chartLayer)
            }
            6 -> {
                owner.applicationContext
            }
            7 -> {
                owner.sdkConfigProvider
            }
            8 -> {
                // Reading .value forces both the service holder and its service to be created.
                owner.serviceHolder.value.service.value
            }
            else -> {
                // Any index outside 0–8, negatives included, lands here. The inner lazies delay
                // reading the context, the config provider and the service until ChartLayer first
                // uses them.
                ChartLayer(lazy(ComponentInitializer(owner, 6)), lazy(
                    ComponentInitializer(owner, 7)
                ), lazy(ComponentInitializer(owner, 8)))
            }
        }
    }
}
