package app.render

import android.os.Build
import velravan.alexey.cinderella3.GameApplicationSDK16
import java.nio.charset.Charset
import java.util.concurrent.ConcurrentLinkedQueue

internal class VersionReader(private val app: GameApplicationSDK16) {

    /**
     * Fills a fresh Logger2 with this app's package name, SDK level as text and version name,
     * using a UTF-8 charset.
     */
    fun read(): Logger2 {
        val logger = Logger2()
        logger.memory = ConcurrentLinkedQueue<Any>()

        logger.packageName = app.packageName
        logger.systemVersion = Build.VERSION.SDK_INT.toString()

        val packageManager = app.packageManager
        val packageInfo = packageManager.getPackageInfo(logger.packageName, 0)
        logger.versionName = packageInfo.versionName

        logger.charset = Charset.forName("UTF-8")
        return logger
    }
}
