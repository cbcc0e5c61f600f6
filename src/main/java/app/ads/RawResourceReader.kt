/*
 * Reads the bundled ad_response raw resource as text, or logs a warning and returns null if
 * opening or reading it throws.
 */
package app.ads

import android.content.res.Resources

class RawResourceReader(private val resources: Resources) {
    fun readRawText(): String? {
        try {
            // The nested use blocks close both the reader and the stream, even on the early return
            // from inside them.
            resources.openRawResource(R.raw.ad_response).use { inputStream ->
                inputStream.bufferedReader().use { bufferedReader ->
                    return bufferedReader.readText()
                }
            }
        } catch (exception: Exception) {
            SdkLog.logWarning("Raw resource file exception", exception)
        }

        return null
    }
}
