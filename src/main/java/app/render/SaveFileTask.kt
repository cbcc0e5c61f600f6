/*
 * Writes data to file and resumes the waiting continuation, with the file on success or with null
 * on any Throwable, logging the outcome under the Network_Log tag.
 */
package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16

import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope

class SaveFileTask(
        val file: File,
        val data: ByteArray?,
        val continuation: CancellableContinuation<File?>,
        val owner: ResourceCache,
        val fileName: String
) : suspend (CoroutineScope) -> Unit {

    /**
     * Runs the body at once, then returns Unit.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The body runs without suspending, so the write blocks the calling coroutine's thread.
        invokeSuspend(Unit)
    }

    fun invokeSuspend(result: Any?): Any? {
        val app: GameApplicationSDK16 = owner.app
        val resultContinuation: CancellableContinuation<File?> = continuation
        val savedFile: File = file
        try {
            // A null data fails the !! check and takes the error path, which resumes with null.
            savedFile.writeBytes(data!!)
            resultContinuation.resume(savedFile)
            val logger: Log2 = app.logger
            logger.logTagged("Network_Log", "file " + fileName + "  -loaded")
        } catch (throwable: Throwable) {
            val logger: Log2 = app.logger
            logger.logTagged("Network_Log", "file " + fileName + "  -load error")
            throwable.printStackTrace()
            resultContinuation.resume(null)
        }
        return Unit
    }
}
