package app.ads

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.util.DisplayMetrics

/**
 * Detects the kind of device the app runs on.
 * @property context The context
 * @property displayMeasurement The display measurement
 */
class DeviceDetector(
    val context: Context?,
    val displayMeasurement: DisplayMetrics
) {
    /**
     * Gets device type
     * @return The device type
     */
    fun getDeviceType(): String {
        var deviceType = "phone" // Default Device

        // Without a context, resources or package manager, detection stops and the phone default
        // is returned.
        if (context == null) return deviceType

        val configuration = context.resources?.configuration ?: return deviceType

        // The masks keep only the UI type and screen size bits of the packed configuration fields.
        val uiMode = configuration.uiMode and Configuration.UI_MODE_TYPE_MASK
        val screenSize = configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

        val packageManager = context.packageManager ?: return deviceType

        // Check for Chromebooks
        if (packageManager.hasSystemFeature("org.chromium.arc.device_management") ||
            Build.BRAND?.equals("chromium") == true && Build.MANUFACTURER.equals("chromium") ||
            Build.DEVICE?.matches(Regex(".+_cheets")) == true
        ) {
            return "chromebook"
        }

        // Check for watches
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH) ||
            uiMode == Configuration.UI_MODE_TYPE_WATCH
        ) {
            return "watch"
        }

        // Check for TVs
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_TELEVISION) ||
            uiMode == Configuration.UI_MODE_TYPE_TELEVISION
        ) {
            return "tv"
        }

        // Amazon devices and extra-large screens count as tablets
        if (Build.MANUFACTURER?.equals("Amazon", ignoreCase = true) == true ||
            screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE
        ) {
            deviceType = "tablet"
        }

        return deviceType
    }
}
