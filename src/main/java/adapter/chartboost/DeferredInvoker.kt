/*
 * Puts many unrelated deferred computations behind one function object, so a single class can back
 * lazy values and posted tasks. Callers pair a target with a kind, and invoke casts the target and
 * runs the matching branch. Kinds 0 to 2 build the banner, interstitial and rewarded session APIs
 * that the ad classes read through their sessionReady lazies. The secondary constructors fix the
 * kind, so callers that use them cannot pick a wrong one.
 */
package adapter.chartboost

import androidx.room.SharedSQLiteStatement
import builders.DescriptorBuilders
import connection.CertificateHolder
import core.ApplicationContextHolder
import core.ChartboostSdkInitializerHolder
import descriptors.ContextualDescriptor
import descriptors.Descriptor
import descriptors.DescriptorImpl
import descriptors.ObjectKind
import descriptors.OpenPolymorphicKind
import events.AdErrorType
import extractor.DefaultExtractors
import holder.ValueHolder
import media.ProgressiveSourceFactory
import org.json.JSONObject
import sdk.AdApiFactories
import sdk.AdController
import app.ads.AdFailureReason
import app.ads.AdRequest
import sdk.AdUnitBaseHolder
import sdk.AdViewHolder
import sdk.ApiBridge
import sdk.AppComponent
import app.ads.BannerAdType
import sdk.BannerApi
import sdk.BuilderAction
import app.ads.ChartboostSdkInitializer
import app.ads.ComponentBundle
import sdk.ComponentBundleHolder
import sdk.ConfigValueHolder
import sdk.DownloadManagerHolder
import app.ads.InterstitialAdType
import sdk.InterstitialApi
import sdk.NativeBridge
import app.ads.RewardedAdType
import sdk.RewardedApi
import app.ads.SdkLog
import serialinternal.DescriptorHashing
import serialinternal.ObjectInstanceSerializer
import serializers.SerializerHolder
import sqlite.HelperHolder
import sqlite.OpenHelper
import java.io.File
import java.security.cert.X509Certificate
import java.util.TreeSet
import javax.net.ssl.SSLPeerUnverifiedException

// Each kind selects one deferred computation over [target].
class DeferredInvoker(
    val target: Any?,
    val kind: Int,
) : () -> Any? {
    /**
     * A function source always gets kind 16, which runs the function and expects a List back.
     */
    constructor(source: () -> Any?) : this(source, 16)

    /**
     * Only the event is stored, and the bridge argument is not kept. Kind 4 then logs the event as
     * a debug message.
     */
    constructor(bridge: NativeBridge, event: JSONObject) : this(event, 4)

    /**
     * Each branch casts target to the type its kind expects, so a mismatched pair fails
     * with ClassCastException at invoke time, not at construction. Any kind outside 0 to 16 falls
     * to the certificate branch, where a null handshake throws and every peer certificate must be
     * an X509Certificate.
     */
    override fun invoke(): Any? =
        when (kind) {
            0 -> {
                // All three session kinds pass the ad's sessionContext together with the matching
                // ad type and factory to ChartboostSdkInitializerHolder. They then cast create's
                // result to that type's API.
                val sessionContext = (target as ChartboostBannerAd).sessionContext
                ChartboostSdkInitializerHolder(BannerAdType.BANNER, AdApiFactories.BANNER, sessionContext).create() as BannerApi
            }

            1 -> {
                val sessionContext = (target as ChartboostInterstitialAd).sessionContext
                ChartboostSdkInitializerHolder(InterstitialAdType.INTERSTITIAL, AdApiFactories.INTERSTITIAL, sessionContext).create() as InterstitialApi
            }

            2 -> {
                val sessionContext = (target as ChartboostRewardedAd).sessionContext
                ChartboostSdkInitializerHolder(RewardedAdType.REWARDED, AdApiFactories.REWARDED, sessionContext).create() as RewardedApi
            }

            // Kind 3 wraps the app component's session factory in an ApiBridge. The app is cast
            // from the holder on every call.
            3 ->
                ApiBridge(((target as ApplicationContextHolder).app as AppComponent).sessionFactory())

            4 -> {
                val event = target as JSONObject
                // Parsing or logging failures are caught, so a malformed debug event never escapes
                // invoke. The result is Unit either way.
                try {
                    val eventData = NativeBridge.messageOf(event, "JS->Native Debug message: ")
                    SdkLog.logDebug(
                        "Debug message: $eventData",
                        null,
                    )
                } catch (e: Exception) {
                    SdkLog.logWarning(
                        "Exception occurred while parsing the message for webview debug track event",
                        e,
                    )
                }
                Unit
            }

            // Kind 5 casts the holder's initializer to ChartboostSdkInitializer and returns the
            // value of its app holder's environment.
            5 ->
                ((target as ChartboostSdkInitializerHolder).initializer as ChartboostSdkInitializer)
                    .appHolder.environment().value()

            6 ->
                (target as AdViewHolder).run {
                    // Kind 6 tears down the ad view. release runs first, then all child views are
                    // removed.
                    release()
                    removeAllViews()
                    Unit
                }

            7 ->
                (
                    target as AdUnitBaseHolder
                    ).run {
                        // Kind 7 only acts when the content has not loaded; otherwise it returns
                        // Unit untouched. It reports a timeout event first. It then closes the
                        // view if it is already shown, or fails the view state with the
                        // page-load-timeout error if not. A null presenter skips both steps.
                        if (!isContentLoaded) {
                            SdkLog.logDebug("Webview seems to be taking more time loading the html content, so closing the view.", null)
                            onEvent(AdRequest(AdFailureReason.TIMEOUT_EVENT, "", location, adTypeName, mediation, 32, 1))
                            val presenter = (controllerRef.value as AdController).presenter
                            if (presenter != null) {
                                val viewState = presenter.viewState
                                if (viewState.isShown()) {
                                    presenter.unit.view.closeHandler.close()
                                } else {
                                    viewState.fail(AdErrorType.WEB_VIEW_PAGE_LOAD_TIMEOUT)
                                }
                            }
                        }
                        Unit
                    }

            8 -> {
                val holder = target as ComponentBundleHolder
                // Kind 8 reads the renderer factory and template loader values from the holder and
                // bundles them into a new ComponentBundle.
                ComponentBundle(holder.rendererFactory.value, holder.templateLoader.value)
            }

            9 -> {
                val configValueHolder = target as ConfigValueHolder
                // Kind 9 calls the holder's factory and requires a TreeSet. Any other result
                // throws ClassCastException.
                configValueHolder.factory.invoke() as TreeSet<*>
            }

            10 -> {
                val downloadManagerHolder = target as DownloadManagerHolder
                // Kind 10 builds a new progressive source over the holder's cache data source
                // factory with fresh default extractors.
                ProgressiveSourceFactory(
                    downloadManagerHolder.cacheDataSourceFactory,
                    DefaultExtractors(),
                )
            }

            11 ->
                (target as HelperHolder).run {
                    (
                        if (name != null && useNoBackupDirectory) {
                            // The no-backup path is used only when there is a name and the flag is
                            // set. For example, name "app.db" opens noBackupFilesDir/app.db by
                            // absolute path. Otherwise the name is passed unchanged.
                            OpenHelper(context, File(context.noBackupFilesDir, name).absolutePath, ValueHolder(9), callback, allowDataLossOnRecovery)
                        } else {
                            OpenHelper(context, name, ValueHolder(9), callback, allowDataLossOnRecovery)
                        }
                        ).apply {
                        // The write-ahead-logging setting applies to whichever helper was built.
                        setWriteAheadLoggingEnabled(writeAheadLoggingEnabled)
                    }
                }

            12 ->
                (target as SerializerHolder).let { holder ->
                    ContextualDescriptor(
                        DescriptorBuilders.buildDescriptor(
                            "kotlinx.serialization.Polymorphic",
                            OpenPolymorphicKind.INSTANCE,
                            emptyArray<Descriptor>(),
                            BuilderAction(
                                holder,
                                4,
                            ),
                        ),
                        holder.baseClass,
                    )
                }

            13 ->
                DescriptorHashing.hashCodeOf(
                    target as DescriptorImpl,
                    (target as DescriptorImpl).typeParameterDescriptors,
                )

            14 ->
                SharedSQLiteStatement.`_access$createNewStatement`(target as SharedSQLiteStatement)

            15 ->
                DescriptorBuilders.buildDescriptor(
                    "kotlin.Unit",
                    ObjectKind.INSTANCE,
                    emptyArray<Descriptor>(),
                    BuilderAction(
                        target as ObjectInstanceSerializer,
                        8,
                    ),
                )

            16 ->
                try {
                    @Suppress("UNCHECKED_CAST")
                    (target as () -> Any?).invoke() as List<*>
                } catch (e: SSLPeerUnverifiedException) {
                    emptyList<Any?>()
                }

            else ->
                (
                    (
                        target as CertificateHolder
                        ).handshake!!
                        .peerCertificates() as Iterable<*>
                    )
                    .map { it as X509Certificate }
        }
}
