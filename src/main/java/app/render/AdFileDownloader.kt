/*
 * Fetches files and text lists from a sequence of servers and parses server text for the game.
 * Construction in mode 1 starts a rate-load coroutine on the app's uiScope and replaces any
 * unfinished one held in the shared ResourceCache. downloadFile and findFileEntries each walk a
 * server list and stop at the first source that answers. parseLeaderboard turns pipe-delimited
 * text into ProgressInfo entries for the menu screen, and readAdSettings reads the locally stored
 * ad settings file line by line.
 */
package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16
import app.game.scene.GameScreen
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader

/**
 * Mode 1 launches a RateLoadTask in the app's uiScope and stores its job in owner.rateLoadJob;
 * other modes start nothing.
 */
class AdFileDownloader(val owner: ResourceCache, mode: kotlin.Int) {

    init {

        if (mode == 1) {
            val rateLoadTask = RateLoadTask(owner.app, owner.javaServers, this)
            val current = owner.rateLoadJob
            // A previous load job that has not completed is cancelled before it is replaced.
            val state = current?.isCompleted
            // state is null when there is no previous job, so that case also reaches cancel, where
            // the safe call does nothing.
            if (state != true) {
                val previousJob = owner.rateLoadJob
                previousJob?.cancel()
            }
            // If launch throws, the trace is printed and rateLoadJob keeps its earlier value,
            // which may be the job just cancelled.
            try {
                owner.rateLoadJob = owner.app.uiScope.launch {
                    rateLoadTask.call()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

    }

    /**
     * force skips the existing-file shortcut; the first non-null result from owner.fileServers wins,
     * and null means every source failed or the list was empty.
     */
    suspend fun downloadFile(url: String, path: String, force: kotlin.Boolean, timeoutMs: kotlin.Long): java.io.File? {
        var file = File(path)
        if (!force && file.exists()) {
            var tag = "Network_Log"
            Log2.logTagged(tag, "file ${path}  -already downloaded")
            return file
        }
        // try each source in turn until one delivers the file
        val iterator = owner.fileServers.iterator()
        while (iterator.hasNext()) {
            val element = iterator.next()
            // A null result moves the loop on to the next source.
            val downloaded = owner.findCachedFile(element, url, file, timeoutMs)
            if (downloaded != null) {
                return downloaded
            }
        }
        return null
    }

    /**
     * Reads a comma-separated file list from the first adManager file server that returns text,
     * and keeps the names with the given extension. Null means no server returned text, while an
     * empty list means nothing matched.
     */
    suspend fun findFileEntries(baseUrl: kotlin.String, suffix: kotlin.String, timeoutMs: kotlin.Long): ArrayList<kotlin.String>? {
        // Only one trailing slash is dropped, so both "files/" and "files" give "files/fileslist".
        var listUrl = baseUrl.removeSuffix("/") + "/fileslist"
        var content: kotlin.String? = null

        run {
            val iterator = owner.app.adManager.fileServers.iterator()
            while (iterator.hasNext()) {
                val element = iterator.next()

                content = owner.app.adManager.findCachedText(element, listUrl, timeoutMs)


                if (content != null) {
                    break
                }
            }
        }

        if (content == null) {
            return null
        }
        // keep the listed names whose extension equals the suffix
        var parts = content.split(", ")
        var result = ArrayList<kotlin.String>()
        var entryIterator = parts.iterator()
        while (entryIterator.hasNext()) {
            var element = entryIterator.next()
            // A name without a dot gives lastIndexOf -1, so the whole name is compared. For
            // example, "a.png, b.zip" with suffix "png" keeps only "a.png".
            var extension = element.substring(element.lastIndexOf(".") + 1)
            if (extension == suffix) {
                result.add(element)
            }
        }
        result.joinToString()

        return result
    }

    /**
     * Replaces the menu screen's history with the parsed entries when text carries the end marker,
     * and leaves the history untouched otherwise.
     */
    fun parseLeaderboard(text: kotlin.String) {
        // rest starts after the first "|" in text; groups like "3|name|7|" give left 3, label
        // "name", right 7.
        if (text.contains("|?!|!|!?|")) {
            // the entries come before the marker as left|label|right| groups; the marker ends them
            var rest = text.substring(text.indexOf("|") + 1)
            val entries = ArrayList<app.render.ProgressInfo>(11)
            while (rest.contains("|")) {
                var leftText = rest.substring(0, rest.indexOf("|"))
                var afterLeft = rest.substring(rest.indexOf("|") + 1)
                if (!afterLeft.contains("|")) {
                    break
                }
                var label = afterLeft.substring(0, afterLeft.indexOf("|"))
                var afterLabel = afterLeft.substring(afterLeft.indexOf("|") + 1)
                if (!afterLabel.contains("|")) {
                    break
                }
                var rightText = afterLabel.substring(0, afterLabel.indexOf("|"))
                rest = afterLabel.substring(afterLabel.indexOf("|") + 1)
                // A field that is not an integer, such as one of the marker's own fields, stops
                // parsing and keeps the entries collected so far.
                try {
                    var left = leftText.toInt()
                    var right = rightText.toInt()
                    var info = app.render.ProgressInfo()
                    info.rank = left
                    info.stars = right
                    info.login = label
                    entries.add(info)
                } catch (e: kotlin.Exception) {
                    break
                }
            }
            // Once the thread has been interrupted, the history is left unchanged.
            val isInterrupted = Thread.currentThread().isInterrupted
            if (isInterrupted) {
                return
            }
            // screen!! throws if no screen is set, and the cast requires menu to be a GameScreen.
            val scene = owner.app.gameEngine.screen!!
            val menuScreen = scene.menu
            (menuScreen as GameScreen).history = entries
        }
    }
    companion object {
        @Throws(IOException::class)
        fun readAdSettings(sdk: GameApplicationSDK16): ArrayList<kotlin.String> {
            var data = ArrayList<kotlin.String>()
            try {
                var tag = "Network_Log"
                val input = sdk.openFileInput("ad_settings.txt")
                input.use { stream ->
                    InputStreamReader(stream).use { reader ->
                        BufferedReader(reader).use { bufferedReader ->
                            while (true) {
                                val line = bufferedReader.readLine() ?: break
                                if (!line.equals("", ignoreCase = true) && line.length != 0) {
                                    data.add(line)
                                }
                            }
                            // This is logged only after the whole file has been read without
                            // error.
                            Log2.logTagged(tag, "ad_settings.txt read success. ")
                        }
                    }
                }
            } catch (e: FileNotFoundException) {
            }
            return data
        }
    }
}
