/*
 * Runs one startup step chosen by taskId: 0 restores the control mode from preferences, 1 logs the
 * locale and texture scales, 2 routes volume keys, 3 loads three sound effects, and any other id
 * adds two settings menu items. Steps 0 and 3 catch and log their own failures, so a bad
 * preference or sound file does not end the run.
 */
package app.render

import android.media.AudioManager
import android.os.Build
import velravan.alexey.cinderella3.GameApplicationSDK16
import velravan.alexey.cinderella3.R
import kotlinx.coroutines.runBlocking

class InitTask(val taskId: Int, val app: GameApplicationSDK16) : Runnable {

    override fun run() {
        val storedMode: ControlMode?
        when (taskId) {
            0 -> {
                storedMode = try {
                    val controlType = try {
                        // The stored value is matched against ControlMode names ignoring case; a
                        // missing, unreadable or unmatched value falls back to app.controlMode.
                        app.preferences.readValue("controlType").toString()
                    } catch (e: ClassCastException) {
                        null
                    }
                    // A match ignores case, so a stored "touch" would select a constant named
                    // TOUCH.
                    if (controlType != null) ControlMode.values().firstOrNull { controlType.equals(it.name, true) } else null
                } catch (e: Throwable) {
                    Log2.logThrowable(app.logger, e)
                    null
                }
                // A null from any failure path above falls back to app.controlMode.
                app.selectedControlMode = storedMode ?: app.controlMode
            }
            1 -> {
                // Configuration.locales exists from Android N; older versions use the single
                // locale field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    app.logger.logDebug("Lang", app.resources.configuration.locales[0].language)
                } else {
                    app.logger.logDebug("Lang", app.resources.configuration.locale.language)
                }
                app.logger.logDebug("inSampleBySize", "${app.displayScale}")
                app.logger.logDebug("inSampleByMemory", "${app.memoryScale}")
                app.logger.logDebug("defInSampleSize", "${app.textureScale}")
            }
            2 -> {
                // Makes the hardware volume keys change the music stream while this activity is in
                // front.
                app.activity?.volumeControlStream = AudioManager.STREAM_MUSIC
            }
            3 -> {
                try {
                    // runBlocking blocks the running thread until loadSoundPool returns, once per
                    // sound; a throw skips the sounds after it and leaves earlier ones set.
                    app.bonusSound = SoundEffect(runBlocking { app.loadSoundPool() }, R.raw.key_16k)
                    app.winSound = SoundEffect(runBlocking { app.loadSoundPool() }, R.raw.key_0)
                    app.splashSound = SoundEffect(runBlocking { app.loadSoundPool() }, R.raw.key_25k)
                } catch (e: Throwable) {
                    app.logger.logThrowable(e)
                }
            }
            else -> {
                // Covers every taskId other than 0 to 3.
                PrivacyPolicyItem(app.scene.settingsMenu)
                WallpaperMenuItem(app.scene.settingsMenu)
            }
        }
    }
}
