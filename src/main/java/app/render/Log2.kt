package app.render

internal object Log2 {
    fun log(msg: String) {
        // Goes through logTagged, so nothing is output.
        logTagged("", msg)
    }

    fun logTagged(tag: String, msg: String) {
        // Intentionally produces no output.
    }

    /**
     * The only method here that emits anything, to standard error.
     */
    fun logThrowable(e: Throwable) {
        e.printStackTrace()
    }

    fun logDebug(tag: String, msg: String) {
        // Intentionally produces no output.
    }
}
