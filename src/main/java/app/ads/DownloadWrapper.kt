/*
 * Wraps a Download so that equality and hashing follow the wrapped download, and exposes its
 * request id as a cache key and its request URI as text.
 */
package app.ads

import S1.Download

/**
 * Wraps Download class to give it custom toString(), equals(), hashCode() implementations
 */
internal class DownloadWrapper(
    internal val download: Download,
) {
    internal val cacheKey: String get() = download.request.id

    internal val uri: String get() = download.request.uri.toString()

    override fun toString(): String = "DownloadWrapper(download=$download)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadWrapper) return false

        if (download != other.download) return false

        return true
    }

    /**
     * Hashes only the wrapped download, matching equals.
     */
    override fun hashCode(): Int = download.hashCode()
}
