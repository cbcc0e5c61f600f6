/*
 * Holds the music volume as a fraction and keeps it in step with preferences and the current
 * MediaPlayer. Construction loads the stored integer percent, or converts the older float setting
 * when no percent is stored. setVolume saves the value as a percent and applies it to the player
 * when one is set. releasePlayer stops, releases and clears the player.
 */
package app.render

import android.content.Context
import android.media.MediaPlayer
import app.dispatch.CallbackRunnable
import velravan.alexey.cinderella3.GameApplicationSDK16
import java.io.PrintWriter
import java.io.StringWriter
import kotlin.math.max

open class MusicVolume internal constructor(@JvmField val app: GameApplicationSDK16) {
    /**
     * The value stays at 0.2 only when reading the older setting throws.
     */
    var volume = 0.2f
        private set
    val volumeLevel get() = volume

    @JvmField
    var player: MediaPlayer? = null

    init {
        val volumeInt = app.preferences.readIntOrNull("musicVolumeInteger")
        if (volumeInt == null) {
            try {
                // A missing or non-positive older value falls back to 0.1, which setVolume then
                // saves as 10.
                val volumeFloat = app.preferences.readValue("musicVolume")?.toFloat() ?: 0f
                if (volumeFloat > 0f) {
                    setVolume(volumeFloat)
                } else {
                    setVolume(0.1f)
                }
            } catch (e: Throwable) {
                val logger = app.logger
                val context: Context = app
                val builder = StringBuilder("Exception in  \n")
                val versionText: String? = try {
                    "Version:  " + context.packageManager.getPackageInfo(context.packageName, 0).versionName
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    null
                }
                if (versionText != null) {
                    builder.append("appVersion:" + versionText + "\n")
                }
                val writer = StringWriter()
                e.printStackTrace(PrintWriter(writer))
                // Report the stack trace from the root cause onward
                val start = max(0, writer.toString().indexOf("Caused by"))
                // When the trace has no "Caused by" line, indexOf returns -1 and max clamps it to
                // 0, so the whole trace is reported.
                val report = builder.append(writer.toString().substring(start)).toString()
                logger.log("TTT error " + report)
            }
        } else {
            // The percent becomes a fraction, so 35 becomes 0.35.
            volume = (volumeInt / 100f)
        }
    }

    open fun postVolumeUpdate() {
        // Queues a CallbackRunnable built from this object and 23 on app.storage instead of acting
        // here.
        app.storage.post(CallbackRunnable(this, 23))
    }

    fun setVolume(volume: Float) {
        this.volume = volume
        // The percent is truncated, so 0.379 is saved as 37. The save happens even when no player
        // is set.
        app.preferences.writeValue((volume * 100).toInt(), "musicVolumeInteger")
        player?.setVolume(this.volume, this.volume)
    }

    fun releasePlayer() {
        if (player != null) {
            try {
                player?.stop()
                val mediaPlayer = player
                if (mediaPlayer != null) {
                    mediaPlayer.release()
                }
                // After the field is cleared, later calls do nothing until a new player is
                // assigned.
                player = null
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                // A player that could not stop is still released and cleared.
                player?.release()
                player = null
            }
        }
    }
}
