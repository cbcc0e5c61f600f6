/*
 * Groups the context, background executor and other SDK dependencies as read-only properties
 * passed together.
 */
package app.ads

import android.content.Context
import java.util.concurrent.ScheduledExecutorService

class SdkEnvironment(
    val context: Context,
    val backgroundExecutor: ScheduledExecutorService,
    val sdkInitializer: SdkInitializer,
    tokenGenerator: SdkContextHolder,
    val identity: Identity,
)
