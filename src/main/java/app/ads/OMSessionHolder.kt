/*
 * Holds an optional ad session with its ad and media event objects.
 */
package app.ads

data class OMSessionHolder(
    var omSession: AdSession? = null,
    var omAdEvents: OMEvents? = null,
    var mediaEvents: OMEvents? =  null
)
