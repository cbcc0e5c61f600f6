package app.render

import android.os.Build
import velravan.alexey.cinderella3.GameApplicationSDK16
import java.nio.charset.Charset
import java.util.concurrent.ConcurrentLinkedQueue

class VersionReader(private val app: GameApplicationSDK16) {

    /**
     * Fills the Log2 logger with this app's package name, SDK level as text and version name,
     * using a UTF-8 charset.
     */
    fun read(): Log2 {
        val logger = Log2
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
