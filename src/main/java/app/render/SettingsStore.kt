/*
 * Reads and writes settings as strings through an in-memory cache backed by two SharedPreferences
 * files, with the newer file checked before the older one. A read fills the cache on its first
 * hit. A write updates the cache at once and posts the disk write to app.storage, so a read right
 * after a write sees the new value.
 */
package app.render

import android.content.Context
import android.content.SharedPreferences
import app.dispatch.SwitchRunnable
import velravan.alexey.cinderella3.GameApplicationSDK16
import java.util.concurrent.ConcurrentHashMap

class SettingsStore(val app: GameApplicationSDK16) {

    val settingsPrefs: SharedPreferences = app.getSharedPreferences("settingsMessage", Context.MODE_PRIVATE)
    private val cache: ConcurrentHashMap<String, String> = ConcurrentHashMap<String, String>()

    fun readValue(key: String): String? {
        // A cache hit skips both preference files; absent keys are not cached, so every miss reads
        // the files again.
        var value = cache[key]
        if (value == null) {
            if (settingsPrefs.contains(key)) {
                value = readFromPrefs(settingsPrefs, key)
            } else {
                val legacyPrefs = app.getSharedPreferences("settings", Context.MODE_PRIVATE)
                if (legacyPrefs.contains(key)) {
                    value = readFromPrefs(legacyPrefs, key)
                }
            }
            if (value != null) {
                cache[key] = value
            }
        }

        return value
    }

    /**
     * Falls back to 0 for a missing key, the literal text "null" or an unparsable value.
     */
    fun readInt(key: String): Int {
        try {
            val value = readValue(key)
            if (value != null && value != "null") {
                return Integer.parseInt(value)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Gives null when the key is absent in both preference files or its value is not an int.
     */
    fun readIntOrNull(key: String): Int? {
        try {
            // Unlike readInt, the text "null" gets no special case here, so it fails parsing and
            // gives null.
            val value = readValue(key)
            if (value != null) {
                return Integer.parseInt(value)
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Tries the stored type as String, then Int, Float and Boolean, each ClassCastException moving
     * on to the next, and turns what it finds into text; e.g. an int 3 gives "3".
     */
    private fun readFromPrefs(settings: SharedPreferences, key: String): String? {
        var value: String? = null
        try {
            value = settings.getString(key, null)
        } catch (ee: ClassCastException) {
            try {
                value = settings.getInt(key, 0).toString()
            } catch (ee1: ClassCastException) {
                try {
                    value = settings.getFloat(key, 0.0f).toString()
                } catch (ee2: ClassCastException) {
                    try {
                        value = settings.getBoolean(key, false).toString()
                    } catch (ee3: ClassCastException) {
                        ee3.printStackTrace()
                        app.logger.log("Storage Error!!!!")
                    }
                }
            }
        }
        return value
    }

    fun writeValue(value: Any, key: String) {
        // The cache takes the new value before the post, so readValue returns it even before the
        // posted SwitchRunnable has run.
        cache[key] = value.toString()
        app.storage.post(SwitchRunnable(this, key, value, 10))
    }
}
