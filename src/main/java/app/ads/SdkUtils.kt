package app.ads

import android.app.ActivityManager
import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.View
import android.view.WindowManager
import app.di.ChartboostDependencyContainer
import com.chartboost.sdk.view.CBImpressionActivity
import java.lang.ref.WeakReference
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Process-wide holder for the application, init state and a weak context reference; every member
 * is shared by all callers.
 */
object SdkUtils {

    var application: Application? = null
    val initState: InitState = InitState()
    var activityRef: WeakReference<Context>? = null

    /**
     * Resolves the {@link ScreenOrientation} from the asset's declared dimensions and the
     * current display rotation. Square assets fall back to the current
     * {@code Configuration.orientation}. Returns LANDSCAPE if anything fails.
     */
    fun resolveOrientation(context: Context, loadState: LoadState): ScreenOrientation {
        return try {
            val dimensions = loadState.dimensions()

            val windowService = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
            @Suppress("DEPRECATION") val rotation = windowService?.getDefaultDisplay()?.rotation ?: 0

            // A square asset has no orientation of its own, so it counts as portrait unless the
            // current configuration is ORIENTATION_LANDSCAPE (2).
            val isAssetPortrait = if (dimensions.width == dimensions.height) {
                context.getResources().getConfiguration().orientation != 2
            } else {
                dimensions.width < dimensions.height
            }

            // Rotations 0 and 2 keep the display's natural orientation
            val isNaturalRotation = rotation == 0 || rotation == 2

            // Picks from the landscape family when the asset's shape differs from the display's
            // natural rotation. For example, a portrait asset at rotation 1 gives PORTRAIT_LEFT.
            if (isAssetPortrait != isNaturalRotation) {
                when (rotation) {
                    0 -> ScreenOrientation.LANDSCAPE
                    1 -> ScreenOrientation.PORTRAIT_LEFT
                    2 -> ScreenOrientation.LANDSCAPE_REVERSE
                    3 -> ScreenOrientation.PORTRAIT_RIGHT
                    else -> ScreenOrientation.LANDSCAPE
                }
            } else {
                when (rotation) {
                    0 -> ScreenOrientation.PORTRAIT
                    1 -> ScreenOrientation.LANDSCAPE_LEFT
                    2 -> ScreenOrientation.PORTRAIT_REVERSE
                    3 -> ScreenOrientation.LANDSCAPE_RIGHT
                    else -> ScreenOrientation.PORTRAIT
                }
            }

        } catch (e: Exception) {
            // Any failure, including a missing window service or bad dimensions, yields LANDSCAPE
            // rather than propagating.
            SdkLog.logWarning("Cannot getOrientation", e)
            ScreenOrientation.LANDSCAPE
        }
    }

    fun getAppContext(): Context {
        return ChartboostDependencyContainer.androidComponent.context.applicationContext
    }

    /**
     * Returns null only when the view is attached, VISIBLE and not fully transparent. Detachment
     * is reported before visibility.
     */
    fun getViewVisibilityReason(view: View): String? {
        if (!view.isAttachedToWindow) return "notAttached"
        val viewVisibility = view.visibility
        if (viewVisibility == View.GONE) return "viewGone"
        if (viewVisibility == View.INVISIBLE) return "viewInvisible"
        if (viewVisibility != View.VISIBLE) return "viewNotVisible"
        if (view.alpha == 0f) return "viewAlphaZero"
        return null
    }

    /**
     * Converts a URL path into a segment key by extracting path segments and joining them with underscores.
     * Handles both URLs with and without the "https://" prefix.
     *
     * @param url The URL or URL path to convert to a segment key
     * @return A string with path segments joined by underscores, or empty string if URL is empty
     */
    fun toSegmentKey(url: String): String {
        if (url.isNotEmpty()) {
            // Without a scheme, the first segment becomes the host and is left out of the key. For
            // example, "host/a/b" gives "a_b" and "/a/b" gives "a_b".
            val parsed = Uri.parse(if (url.startsWith("https://") || url.startsWith("http://")) {
                url
            } else {
                "https://$url"
            })
            if (parsed != null) {
                return parsed.pathSegments.joinToString("_")
            }
        }
        // Empty input gives an empty key.
        return ""
    }

    /**
     * Injects a JavaScript script into an HTML string at the first place one of the
     * HTML patterns matches, skipping HTML comments. Prepends the script if none match.
     *
     * @param script The JavaScript content to inject
     * @param html The HTML document to inject the script into
     * @return The modified HTML with the injected script
     */
    fun injectScriptIntoHtml(script: String, html: String): String {
        val injectedScript = "<script type=\"text/javascript\">" + script + "</script>"
        SdkLog.requireNotEmpty(html, "HTML is null or empty")
        val ranges = ArrayList<IntArray>()
        val htmlLength = html.length
        var index = 0
        // Collect the ranges of HTML comments; an unclosed comment runs to the end
        while (index < htmlLength) {
            // Each range is [start of "<!--", start of "-->"]. Scanning resumes 3 characters
            // later, so "<!--x-->" at 0 adds [0,5] and resumes at 8.
            val commentStart = html.indexOf("<!--", index)
            if (commentStart >= 0) {
                val commentEnd = html.indexOf("-->", commentStart)
                if (commentEnd >= 0) {
                    ranges.add(intArrayOf(commentStart, commentEnd))
                    index = commentEnd + 3
                    continue
                }
                ranges.add(intArrayOf(commentStart, htmlLength))
            }
            // Exits once no further comment opener exists.
            index = htmlLength
        }
        val excludedRegions: Array<IntArray> = ranges.toTypedArray()

        // Sized for the HTML plus the script, so a single insertion needs no regrowth.
        val outputBuffer = StringBuilder(html.length + injectedScript.length + 16)
        // Candidates are tried in fixed order and the first match wins. Reordering these calls
        // changes where the script lands.
        if (HtmlPatterns.insertInto(html, outputBuffer, HtmlPatterns.headStartPattern, injectedScript, excludedRegions)) return outputBuffer.toString()
        if (HtmlPatterns.insertAt(html, outputBuffer, HtmlPatterns.headEndPattern, injectedScript, excludedRegions)) return outputBuffer.toString()
        if (HtmlPatterns.insertInto(html, outputBuffer, HtmlPatterns.doctypePattern, injectedScript, excludedRegions)) return outputBuffer.toString()
        if (HtmlPatterns.insertAt(html, outputBuffer, HtmlPatterns.htmlStartPattern, injectedScript, excludedRegions)) return outputBuffer.toString()
        if (HtmlPatterns.insertInto(html, outputBuffer, HtmlPatterns.labelEndPattern, injectedScript, excludedRegions)) return outputBuffer.toString()
        if (HtmlPatterns.insertAt(html, outputBuffer, HtmlPatterns.bodyStartPattern, injectedScript, excludedRegions)) return outputBuffer.toString()
        if (HtmlPatterns.insertAt(html, outputBuffer, HtmlPatterns.documentStartPattern, injectedScript, excludedRegions)) return outputBuffer.toString()
        // Used when no pattern matched outside a comment.
        return injectedScript + html
    }

    /**
     * Initializes the shared SDK components once: the viewability volume observer,
     * activity lifecycle callbacks, UI mode and display state, and the HDMI audio and
     * screen on/off receivers.
     *
     * @param context Any context; its application context is used
     */
    fun init(context: Context) {
        val appContext = context.getApplicationContext()
        SdkLog.requireNonNull(appContext, "Application Context cannot be null")

        if (!initState.initialized) {
            // The flag is set before any registration, so later calls skip everything and no
            // receiver or callback is registered twice.
            initState.initialized = true

            // ViewabilityController: set up the volume observer
            val controller = ViewabilityController.getInstance()
            val scriptInjector = OmidScriptInjector()
            controller.volumeObserver = VolumeObserver(
                Handler(),
                appContext,
                scriptInjector,
                controller
            )

            // SliderControl: register its activity lifecycle callbacks
            val isApplication = appContext is Application
            // Lifecycle callbacks can only be registered on an Application; for other contexts
            // this step is skipped.
            if (isApplication) {
                (appContext as Application).registerActivityLifecycleCallbacks(SliderControl.getLifecycleCallbacks())
            }

            // DeviceUtils: Initialize UI mode manager
            DeviceUtils.uiModeManager = appContext.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?

            // DisplayState: Set up density and window manager
            val density = appContext.getResources().getDisplayMetrics().density
            DisplayState.density = density

            val windowManager = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
            DisplayState.windowManager = windowManager

            appContext.registerReceiver(SystemEventReceiver(0), IntentFilter("android.media.action.HDMI_AUDIO_PLUG"))

            // ContextHolder: Store the application context
            ContextHolder.getHolder().context = appContext.getApplicationContext()

            // AdTimestampTracker: Initialize time source and foreground tracking
            val timeSource = AdTimestampTracker.getTimeSource()
            // The time source is wired up only once, and the flag is set last, after the initial
            // foreground state is known.
            if (!AdTimestampTracker.getNotifyEnabled()) {
                if (isApplication) {
                    (appContext as Application).registerActivityLifecycleCallbacks(timeSource)
                }
                timeSource.setListener(AdTimestampTracker)
                timeSource.setStarted(true)

                val runningState = ActivityManager.RunningAppProcessInfo()
                // Fills in this process's importance; only IMPORTANCE_FOREGROUND counts as
                // foreground.
                ActivityManager.getMyMemoryState(runningState)

                val isForeground = runningState.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                timeSource.setForeground(isForeground)
                // The active state is read back from the time source, so both always start in
                // agreement.
                AdTimestampTracker.setActive(timeSource.getForeground())
                AdTimestampTracker.setNotifyEnabled(true)
            }

            // DeviceLockState: Store context reference and register screen state receiver
            DeviceLockState.activityRef = WeakReference<Context>(appContext)

            // One receiver handles both SCREEN_OFF and SCREEN_ON.
            val receiver = SystemEventReceiver(1)
            val screenOffFilter = IntentFilter("android.intent.action.SCREEN_OFF")
            screenOffFilter.addAction("android.intent.action.SCREEN_ON")
            appContext.registerReceiver(receiver, screenOffFilter)
        }
    }

    fun isTransparentWindow(activity: CBImpressionActivity): Boolean {
        // Only API 26 with a target SDK above 26 is checked; everything else reports false.
        if (Build.VERSION.SDK_INT != 26 || activity.applicationInfo.targetSdkVersion <= 26) return false
        // A missing window, decor view or background is treated as transparent.
        val window = activity.window ?: return true
        val decorView = window.decorView ?: return true
        val background = decorView.background ?: return true

        // Any background alpha below 255 counts as transparent.
        return background.alpha != 255
    }

    @Throws(NoSuchAlgorithmException::class)
    fun sha1Hex(value: String): String {
        val sha1 = MessageDigest.getInstance("SHA-1")
        val bytes = sha1.digest(value.toByteArray())
        // The width is twice the byte count (40 for SHA-1), so leading zero bytes stay as "00".
        // The signum of 1 keeps the value non-negative.
        return String.format("%0${bytes.size shl 1}x", BigInteger(1, bytes))
    }
}
