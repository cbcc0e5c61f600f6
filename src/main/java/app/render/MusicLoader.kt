/*
 * Downloads music tracks for a MusicPlayer: once the SDK resumes, it asks the downloader for mp3
 * entries under music/classic, copies each into filesDir and adds each file that exists to
 * soundUris.
 */
package app.render

import android.net.Uri
import app.game.scene.MusicPlayer
import kotlinx.coroutines.runBlocking

internal suspend fun MusicPlayer.loadTracks() {
    // runBlocking holds the current thread until SdkResumeCoroutine finishes, so the downloader is
    // queried only after that.
    runBlocking(block = SdkResumeCoroutine(context))
    val adManager = context.adManager
    val downloader = adManager.downloader
    // A null result ends the call and adds no tracks.
    val trackPaths = downloader.findFileEntries("music/classic", "mp3", 2000L) ?: return

    for (path in trackPaths) {
        val filesDir = context.filesDir

        // "music/classic/a.mp3" gives "a.mp3"; a path with no slash stays whole because
        // lastIndexOf returns -1.
        val fileName = path.substring(path.lastIndexOf("/") + 1)
        val outputFile = downloader.downloadFile(
            path,
            filesDir.toString() + "/" + fileName,
            false,
            5000L
        )

        if (outputFile != null && outputFile.exists()) {
            soundUris.add(Uri.fromFile(outputFile))
        }
    }
}
