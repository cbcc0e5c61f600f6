/*
 * Defers one call until a thread runs it. The constructor captures up to three values and a kind,
 * and run casts them to the types that kind expects and passes them on. Most kinds forward
 * straight to a static helper. Kind 10 writes a setting, kind 11 delivers response data to a
 * listener, and any unlisted kind rebuilds a player's queue state. The values stay untyped until
 * run, so a wrong combination fails with a ClassCastException only when the runnable executes, on
 * whatever thread that is.
 */
package app.dispatch

import app.assets.AdMarkup
import app.collect.FrozenList
import app.collect.QueueSource
import app.common.JsonObjectSupplier
import app.common.Mesh
import app.media.DataListener
import app.media.PairHolder
import app.media.RequestData
import app.media.ResponseData
import app.player.PeriodInfo
import app.player.PlayerHandle
import app.player.PlayerImpl
import app.render.EmitterSettings
import app.render.Log2
import app.render.SettingsStore

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.commons.core.configs.AdConfig
import com.inmobi.media.B6
import com.inmobi.media.Ca
import com.inmobi.media.Cd
import com.inmobi.media.Mc
import com.inmobi.media.Nd
import com.inmobi.media.Pc
import com.inmobi.media.Q0_2
import com.inmobi.media.Q5
import com.inmobi.media.Ya
import com.inmobi.media.d8
import com.inmobi.media.i2_2
import com.inmobi.media.ic
import com.inmobi.media.j8
import com.inmobi.media.mc
import com.inmobi.media.o2_2
import com.inmobi.media.x2_2
import com.inmobi.unifiedId.InMobiUnifiedIdInterface
import com.ironsource.c7
import com.ironsource.d5
import com.ironsource.el
import com.ironsource.fn
import com.ironsource.hl
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.q4_2
import com.ironsource.sj
import com.ironsource.vj
import com.ironsource.vl
import com.ironsource.w6
import com.ironsource.wg
import com.ironsource.x5
import com.unity3d.ironsourceads.InitListener
import com.unity3d.ironsourceads.InitRequest
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest

import org.json.JSONObject

/**
 * A [Runnable] that hands its three captured values to the call selected by [kind].
 */
class SwitchRunnable(
    @JvmField val target: Any?,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val kind: Int,
) : Runnable {

    /**
     * Stores the error in arg1 and the JSON in arg2 under kind 3; run swaps them back, so Pc.b
     * receives the listener, JSON and error in that order.
     */
    constructor(listener: InMobiUnifiedIdInterface?, json: JSONObject?, error: Error?) : this(listener, error, json, 3)

    override fun run() {
        when (kind) {
            0 -> Ca.a(target as Ca?, arg1 as B6?, arg2 as JSONObject?)
            1 -> Cd.a(target as AdConfig.WebAssetCacheConfig?, arg1 as Cd?, arg2 as Context?)
            2 -> Mc.a(target as Q0_2?, arg1 as Mc?, arg2 as InMobiAdRequestStatus?)
            3 -> Pc.b(target as InMobiUnifiedIdInterface?, arg2 as JSONObject?, arg1 as Error?)
            4 -> Q0_2.a(target as Q0_2?, arg1 as JsonObjectSupplier?, arg2 as Mesh?)
            5 -> Q5.a(target as Q5?, arg1 as Ya?, arg2 as Context?)
            6 -> d8.a(target as d8?, arg1 as j8?, arg2 as ViewGroup?)
            7 -> ic.c(target as String?, arg1 as Map<*, *>?, arg2 as mc?)
            8 -> o2_2.a(target as i2_2?, arg1 as o2_2?, arg2 as Handler?)
            9 -> x2_2.a(target as x2_2?, arg1 as ViewGroup?, arg2 as Nd?)
            10 -> {
                val store = target as SettingsStore
                val key = arg1 as String
                // Key and value are cast to non-null types, so a null in either throws when run;
                // the value is saved as its toString text.
                val value = arg2 as Any
                val editor = store.settingsPrefs.edit()
                editor.putString(key, value.toString())
                // Commit writes synchronously and returns whether it succeeded, so the log below
                // runs only on failure and names the key.
                val saved = editor.commit()
                if (!saved) {
                    store.app.logger
                    Log2.log("save =$saved valueName=$key")
                }
            }
            11 -> {
                val holder = target as PairHolder
                // Data may be null; the index and request come from the holder, and the listener
                // only receives them.
                val data = arg2 as ResponseData?
                val index = holder.index
                val request = holder.request
                (arg1 as DataListener).onData(index, request, data)
            }
            12 -> c7.b(target as c7?, arg1 as sj?, arg2 as wg?)
            13 -> d5.b(target as d5?, arg1 as ImpressionDataListener?, arg2 as ImpressionData?)
            14 -> el.q(target as LevelPlayAdInfo?, arg1 as LevelPlayAdError?, arg2 as el?)
            15 -> fn.Q(target as fn?, arg1 as AdapterNativeAdData?, arg2 as AdapterNativeAdViewBinder?)
            16 -> hl.i(target as hl?, arg1 as LevelPlayAdError?, arg2 as LevelPlayAdInfo?)
            17 -> hl.q(target as Activity?, arg1 as hl?, arg2 as String?)
            18 -> q4_2.c.b(target as q4_2?, arg1 as String?, arg2 as q4_2.d_2?)
            19 -> vj.d(target as InitRequest?, arg1 as Context?, arg2 as InitListener?)
            20 -> vl.d(target as Context?, arg1 as LevelPlayInitRequest?, arg2 as LevelPlayInitListener?)
            21 -> w6.a.b(target as w6?, arg1 as View?, arg2 as View?)
            22 -> x5.I(target as x5?, arg1 as View?, arg2 as FrameLayout.LayoutParams?)
            23 -> com.vungle.ads.d_2.c(
                target as com.vungle.ads.internal.protos.Sdk.SDKError.b_2?,
                arg1 as String?,
                arg2 as com.vungle.ads.internal.util.k_2?
            )
            24 -> com.vungle.ads.internal.downloader.h_2.a(
                target as com.vungle.ads.internal.downloader.i_2?,
                arg1 as com.vungle.ads.internal.downloader.h_2?,
                arg2 as com.vungle.ads.internal.downloader.g_2?
            )
            25 -> com.vungle.ads.internal.load.c_2.b.b(
                target as com.vungle.ads.internal.load.c_2?,
                arg1 as com.vungle.ads.internal.downloader.i_2?,
                arg2 as com.vungle.ads.internal.downloader.a_2?
            )
            26 -> com.vungle.ads.internal.load.d_2.a.b(
                target as com.vungle.ads.internal.load.d_2?,
                arg1 as AdMarkup?,
                arg2 as com.vungle.ads.internal.network.f_2?
            )
            27 -> com.vungle.ads.internal.ui.c_2.d(
                target as com.vungle.ads.internal.ui.c_2?,
                arg1 as WebView?,
                arg2 as String?
            )
            28 -> com.vungle.ads.internal.ui.c_2.c(
                target as com.vungle.ads.internal.ui.c_2?,
                arg1 as Handler?,
                arg2 as WebView?
            )
            else -> {
                // Any kind not listed above, negative or above 28, rebuilds the tracker's queue
                // state here.
                val handle = target as PlayerHandle
                val source = arg1 as QueueSource
                val reading = arg2 as RequestData?
                val hub = handle.hub
                val items = source.items()
                val tracker = hub.tracker
                // Throws when the hub has no player, before any tracker field is written.
                val player = hub.player!!
                // The queue is replaced with a frozen copy on every run, even when empty; an empty
                // list leaves playing and reading as they were.
                tracker.queue = FrozenList.copyOf(items)
                if (!items.isEmpty()) {
                    tracker.playing = items.get(0)
                    // Reading must be non-null whenever the queue is non-empty; otherwise this
                    // throws after queue and playing have already changed.
                    tracker.reading = reading!!
                }
                // Current is computed from the new queue, playing item and period only while it is
                // null; a value already set is kept.
                if (tracker.current == null) {
                    tracker.current = EmitterSettings.findCurrent(
                        player,
                        tracker.queue as FrozenList,
                        tracker.playing as RequestData?,
                        tracker.period as PeriodInfo?
                    )
                }
                // Pushes a fresh snapshot last, after queue, playing, reading and current are set;
                // the player must be a PlayerImpl or the cast throws.
                tracker.update((player as PlayerImpl).snapshot())
            }
        }
    }
}
