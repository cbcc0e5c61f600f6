/*
 * Downloads one file into the app's files directory with a 5000 ms timeout, then runs onDone
 * whether or not the download succeeded.
 */
package app.render

suspend fun runFileLoad(
    folder: String,
    fileName: String,
    manager: ResourceCache,
    loader: AdFileDownloader,
    force: kotlin.Boolean,
    onDone: java.lang.Runnable?
) {
    var app = manager.app
    // Slashes are stripped from each part, so "ads/" with "a/b.png" gives endpoint "ads/ab.png"
    // and destination file "ab.png".
    var endpoint = folder.replace("/", "") + "/" + fileName.replace("/", "")
    var destPath = app.filesDir.toString() + "/" + fileName.replace("/", "")
    Log2.logTagged("Network_Log", "file ${fileName}  -start load")
    loader.downloadFile(endpoint, destPath, force, 5000)
    if (onDone != null) {
        onDone.run()
    }
}
