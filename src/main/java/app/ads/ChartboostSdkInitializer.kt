package app.ads

import android.app.Application
import android.content.Context

// Holds the application the Chartboost SDK is initialized with
class ChartboostSdkInitializer {
    val appHolder = ChartState()

    // Stores the application context for SDK initialization
    fun initialize(context: Context) {
        // as? yields null when the application context is not an Application. Then only a warning
        // is logged and any stored application is left as it was.
        val application = context.applicationContext as? Application
        if (application != null) {
            appHolder.fadeDistance = application
        } else {
            SdkLog.logWarning("Failed to initialize Chartboost SDK. Application is null.", null)
        }
    }

    // Checks whether the Chartboost SDK has been initialized
    fun isInitialized(): Boolean = appHolder.fadeDistance != null

    companion object {
        @JvmField
        val instance = ChartboostSdkInitializer()
    }
}
