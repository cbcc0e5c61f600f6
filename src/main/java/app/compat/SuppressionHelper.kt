package app.compat

import java.lang.reflect.Method

abstract class SuppressionHelper {
    companion object {
        // Throwable.addSuppressed(Throwable), or null where the runtime does not have it.
        @JvmField
        val addSuppressedMethod: Method? = run {
            val methods = Throwable::class.java.methods
            var addMethod: Method? = null

            for (m in methods) {
                // Matches only the one-argument overload that takes exactly Throwable. The first
                // match wins.
                if (m.name == "addSuppressed" && m.parameterTypes.singleOrNull() == Throwable::class.java) {
                    addMethod = m
                    break
                }
            }
            // getSuppressed is looked up as well; the result is not kept.
            for (m in methods) {
                if (m.name == "getSuppressed") {
                    break
                }
            }
            // Stays null when nothing matched. The lookup runs once, when the companion is
            // initialised.
            addMethod
        }
    }
}
