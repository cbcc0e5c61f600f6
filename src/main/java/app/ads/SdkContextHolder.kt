/*
 * Exposes the nullable application context passed at construction as a public field.
 */
package app.ads

import android.content.Context
import java.util.concurrent.atomic.AtomicReference

class SdkContextHolder(
  @JvmField val appContext: Context?,
  base64Wrapper: Base64Wrapper,
  identity: Identity,
  sdkConfiguration: AtomicReference<*>,
  openMeasurementManager: OpenMeasurementManager
)
