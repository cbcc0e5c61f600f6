package app.render

import android.content.Context
import android.content.SharedPreferences
import app.dispatch.SwitchRunnable
import velravan.alexey.cinderella3.GameApplicationSDK16
import java.util.concurrent.ConcurrentHashMap

class SettingsStore(val app: GameApplicationSDK16) {

    val settingsPrefs: SharedPreferences = app.getSharedPreferences("settingsMessage", Context.MODE_PRIVATE)
    private val cache: ConcurrentHashMap<String, String> = ConcurrentHashMap<String, String>()

    /**
     * Lookup order is cache, then "settingsMessage", then the legacy "settings" file. Only found
     * values are cached, so a missing key reads preferences on every call.
     */
    fun readValue(valueName: String): String? {
        var value = cache[valueName]
        if (value == null) {
            if (settingsPrefs.contains(valueName)) {
                value = readFromPrefs(settingsPrefs, valueName)
            } else {
                val legacyPrefs = app.getSharedPreferences("settings", Context.MODE_PRIVATE)
                if (legacyPrefs.contains(valueName)) {
                    value = readFromPrefs(legacyPrefs, valueName)
                }
            }
            if (value != null) {
                cache[valueName] = value
            }
        }

        return value
    }

    /**
     * Gives 0 when the key is absent, stored as the text "null", or not parseable as an int.
     */
    fun readInt(valueName: String): Int {
        try {
            val value = readValue(valueName)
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
    fun readIntOrNull(valueName: String): Int? {
        try {
            val value = readValue(valueName)
            if (value != null) {
                return Integer.parseInt(value)
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * A SharedPreferences getter throws ClassCastException when the stored type differs, so
     * string, int, float and boolean are tried in turn. Non-strings come back as text, e.g. int 7
     * as "7" and float 1.5 as "1.5". If no type matches, the result is null.
     */
    private fun readFromPrefs(settings: SharedPreferences, valueName: String): String? {
        var value: String? = null
        try {
            value = settings.getString(valueName, null)
        } catch (ee: ClassCastException) {
            try {
                value = settings.getInt(valueName, 0).toString()
            } catch (ee1: ClassCastException) {
                try {
                    value = settings.getFloat(valueName, 0.0f).toString()
                } catch (ee2: ClassCastException) {
                    try {
                        value = settings.getBoolean(valueName, false).toString()
                    } catch (ee3: ClassCastException) {
                        ee3.printStackTrace()
                        app.logger.log("Storage Error!!!!")
                    }
                }
            }
        }
        return value
    }

    /**
     * The cache is updated at once, so reads see the new value before the posted storage write
     * runs.
     */
    fun writeValue(value: Any, valueName: String) {
        cache[valueName] = value.toString()
        app.storage.post(SwitchRunnable(this, valueName, value, 10))
    }
}
