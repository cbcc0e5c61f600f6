/*
 * Holds one DownloadManager as a read-only property for sharing.
 */
package app.ads

class DownloadManagerHolder(
    val downloadManager: DownloadManager,
)
