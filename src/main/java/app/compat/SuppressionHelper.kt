package app.compat

import java.lang.reflect.Method

abstract class SuppressionHelper {
    companion object {
        // Throwable.addSuppressed(Throwable), or null where the runtime does not have it.
        @JvmField
        val addSuppressedMethod: Method? = run {
            val methods = Throwable::class.java.methods
            var addMethod: Method? = null

            for (method in methods) {
                // Matches only the one-argument overload that takes exactly Throwable. The first
                // match wins.
                if (method.name == "addSuppressed" && method.parameterTypes.singleOrNull() == Throwable::class.java) {
                    addMethod = method
                    break
                }
            }
            // getSuppressed is looked up as well; the result is not kept.
            for (method in methods) {
                if (method.name == "getSuppressed") {
                    break
                }
            }
            // Stays null when nothing matched. The lookup runs once, when the companion is
            // initialised.
            addMethod
        }
    }
}
