/*
 * Defers one call with four captured values until a thread runs it, choosing the call by kind.
 * Several secondary constructors take arguments in their callee's order but store them in a
 * different slot order. run reads each slot back so the callee still gets its own order. Kind 6
 * shows an ad through its unit's manager, kind 7 runs a full SDK start sequence under a lock, and
 * the other kinds forward to static helpers.
 */
package app.dispatch

import app.ads.AdUnitBase
import app.ads.AppContextHolder
import app.ads.BannerContainer
import app.ads.CrashHandler
import app.ads.SdkEnvironment
import app.ads.SdkLog
import app.assets.AdAsset
import app.errors.InitError
import app.tasks.TaskCallback

import adapter.chartboost.BannerAd
import adapter.chartboost.FullscreenAd2

import android.content.Context
import android.view.ViewGroup

import com.google.ads.mediation.chartboost.c_2
import com.inmobi.commons.core.configs.AdConfig
import com.inmobi.media.G6
import com.inmobi.media.S7
import com.inmobi.media.f5
import com.inmobi.media.hd
import com.inmobi.media.id
import com.inmobi.media.z6
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import com.ironsource.adapters.ironsource.nativeAd.IronSourceNativeAdAdapter
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.rr
import com.ironsource.sr
import com.ironsource.yr
import com.vungle.ads.internal.n_2

import java.io.File
import java.util.concurrent.atomic.AtomicReference

import org.json.JSONObject

/**
 * A [Runnable] that hands its four captured values to the call selected by [kind].
 */
class ActionRunnable2(
    @JvmField val target: Any?,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val arg3: Any?,
    @JvmField val kind: Int,
) : Runnable {

    /**
     * Puts appSignature in arg1 and appId in arg2; kind 7 in run reads them back from those slots.
     */
    constructor(environment: SdkEnvironment?, appId: String?, appSignature: String?, callback: c_2?) :
        this(environment, appSignature, appId, callback, 7)

    /**
     * Moves context into arg1 and target into the target slot; kind is passed through unchanged.
     */
    constructor(context: Context?, target: Any?, key: Any?, extra: Any?, kind: Int) :
        this(target, context, key, extra, kind)

    /**
     * Owner becomes target, and context, key and callback fill arg1 to arg3; kind 9 passes them
     * back as context, key, owner, callback.
     */
    constructor(context: Context?, key: String?, owner: n_2?, callback: TaskCallback?) :
        this(owner, context, key, callback, 9)

    /**
     * Key and listener trade places in arg2 and arg3; kind 4 restores the json, listener, key
     * order.
     */
    constructor(adapter: IronSourceNativeAdAdapter?, json: JSONObject?, listener: NativeAdSmashListener?, key: String?) :
        this(adapter, json, key, listener, 4)

    /**
     * S7 becomes target; kind 1 passes the key first again, then s7, json and value.
     */
    constructor(key: String?, s7: S7?, json: JSONObject?, value: String?) :
        this(s7, json, key, value, 1)

    override fun run() {
        when (kind) {
            0 -> G6.a(target as G6?, arg1 as Context?, arg2 as String?, arg3 as z6?)
            1 -> S7.a(arg2 as String?, target as S7?, arg1 as JSONObject?, arg3 as String?)
            2 -> hd.b(target as com.inmobi.media.h_2?, arg1 as AdConfig?, arg2 as id?, arg3 as f5?)
            3 -> InMobiSdk.a(arg1 as Context?, target as SdkInitializationListener?, arg2 as String?, arg3 as JSONObject?)
            4 -> IronSourceNativeAdAdapter.a(
                target as IronSourceNativeAdAdapter?,
                arg1 as JSONObject?,
                arg3 as NativeAdSmashListener?,
                arg2 as String?
            )
            5 -> LevelPlayNativeAd.b(
                target as LevelPlayNativeAd?,
                arg1 as AdapterNativeAdData?,
                arg2 as AdapterNativeAdViewBinder?,
                arg3 as AdInfo?
            )
            6 -> {
                // Banners also pass their view and size along
                val ad = target as FullscreenAd2
                val unit = arg1 as AdUnitBase
                val location = arg2 as String
                val payload = arg3 as String?
                val manager = unit.manager
                // Only a BannerAd gets a container built from the ad itself and its width and
                // height; every other ad is displayed with null.
                if (ad is BannerAd) {
                    manager.display(location, unit, payload, BannerContainer(ad as ViewGroup, ad.getBannerWidth(), ad.getBannerHeight()))
                } else {
                    manager.display(location, unit, payload, null)
                }
            }
            7 -> {
                val environment = target as SdkEnvironment
                val appId = arg2 as String
                val appSignature = arg1 as String
                val callback = arg3 as c_2?
                try {
                    // Blocks the running thread for 100 ms before touching the identity.
                    Thread.sleep(100L)
                    val identity = environment.identity
                    // Creates an identifier only when none exists, and loads stored identity only
                    // when its reference is empty; any exception here is logged and start-up
                    // continues.
                    if (identity.identifier == null) {
                        identity.createIdentifier()
                    }
                    if ((identity.identityRef.value as AtomicReference<*>).get() == null) {
                        identity.loadIdentity(identity.storage)
                    }
                } catch (e: Exception) {
                    SdkLog.logError("startIdentity error $e", null)
                }
                AppContextHolder.INSTANCE.attach(environment.context)
                val initializer = environment.sdkInitializer
                // Every read and write of the initializer's flags in this branch happens under its
                // lock, so two runs of this kind cannot both see initializing as false.
                synchronized(initializer) {
                    try {
                        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
                        // Wraps whatever default handler is current, including one installed by an
                        // earlier run, in a new CrashHandler.
                        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(previousHandler))
                        // The callback is added before the in-progress check, so a call arriving
                        // mid-start is still put on the listener list.
                        initializer.listeners.add(AtomicReference(callback))
                        if (initializer.initializing) {
                            SdkLog.logWarning("Initialization already in progress", null)
                        } else {
                            // An options initCount above 1 clears freshStart before the start
                            // begins.
                            if (initializer.options.initCount > 1) {
                                initializer.freshStart = false
                            }
                            initializer.initializing = true
                            initializer.prepare()
                            // If prepare leaves initialized true, the start finishes at once with
                            // no error and signals readiness; otherwise start runs with the app id
                            // and signature.
                            if (initializer.initialized) {
                                initializer.finish(null)
                                initializer.initialized = true
                                initializer.notifyReady()
                            } else {
                                initializer.start(appId, appSignature)
                            }
                            // The COPPA notice is logged only when privacy has no coppa entry and
                            // initialization did not complete synchronously.
                            if (initializer.privacy.get("coppa") == null && !initializer.initialized) {
                                SdkLog.logInfo("COPPA is not set. If this app is child directed, please use ´addDataUseConsent(android.content.Context, com.chartboost.sdk.Privacy.model.COPPA)´ to set the correct value.")
                            }
                        }
                    } catch (e: Exception) {
                        SdkLog.logWarning("Cannot initialize Chartboost sdk due to internal error", e)
                        // A failure anywhere inside the lock is reported through finish with an
                        // InitError, the same path a completed start uses.
                        initializer.finish(InitError(4, e, 1))
                    }
                }
            }
            8 -> yr.b(arg1 as Context?, target as rr?, arg2 as sr?, arg3 as Context?)
            9 -> n_2.a(arg1 as Context?, arg2 as String?, target as n_2?, arg3 as TaskCallback?)
            10 -> com.vungle.ads.internal.load.c_2.b.a(
                target as File?,
                arg1 as com.vungle.ads.internal.load.c_2.b?,
                arg2 as com.vungle.ads.internal.downloader.i_2?,
                arg3 as com.vungle.ads.internal.load.c_2?
            )
            // Kind 11 and the final branch both take an AdAsset in arg2 and a File in arg3; any
            // kind outside 0 to 11 falls to the final branch.
            11 -> com.vungle.ads.internal.load.f_2.a.b(target as File?, arg1 as File?, arg2 as AdAsset?, arg3 as File?)
            else -> com.vungle.ads.internal.load.f_2.a.a(
                target as com.vungle.ads.internal.downloader.a_2?,
                arg1 as com.vungle.ads.internal.downloader.i_2?,
                arg2 as AdAsset?,
                arg3 as File?
            )
        }
    }
}
