package app.dispatch

import app.render.Log2
import app.render.SettingsStore

/**
 * A [Runnable] that hands its three captured values to the call selected by [kind].
 */
class SwitchRunnable(
    @JvmField val target: Any?,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val kind: Int,
) : Runnable {

    /**
     * Each kind fixes which types sit in target, arg1 and arg2. A value stored under the wrong
     * kind fails with a ClassCastException only when run, not when built.
     */
    override fun run() {
        when (kind) {
            10 -> {
                val store = target as SettingsStore
                val key = arg1 as String
                val value = arg2 as Any
                val editor = store.settingsPrefs.edit()
                // The value is stored in its toString form, so its type is lost. A null value
                // fails the cast above.
                editor.putString(key, value.toString())
                // The result of commit is checked so a failed write is logged. The write is not
                // retried.
                val saved = editor.commit()
                if (!saved) {
                    store.app.logger
                    Log2.log("save =$saved valueName=$key")
                }
            }
        }
    }
}
