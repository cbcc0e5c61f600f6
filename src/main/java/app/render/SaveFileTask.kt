package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16

import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.coroutines.resume

/**
 * Writes data to file, then resumes continuation with the file on success or with null on any
 * failure.
 */
class SaveFileTask(
        val file: File,
        val data: ByteArray?,
        val continuation: R3.l_2<File?>,
        val owner: ResourceCache,
        val fileName: String,
        completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<R3.y_2?, Continuation<Any?>?, Any?> {


    override fun create(o: Any?, completion: Continuation<Any?>?) : Continuation<Any?> {
        return SaveFileTask(file, data, continuation, owner, fileName, completion)
    }

    /**
     * Runs the body at once on a fresh copy, then returns Unit.
     */
    override fun invoke(p1: R3.y_2?, p2: Continuation<Any?>?): Any? {
        (create(p1, p2) as SaveFileTask).invokeSuspend(Unit)
        return Unit
    }

    override fun invokeSuspend(o: Any?): Any? {
        val app: GameApplicationSDK16 = owner.app
        val resultContinuation: R3.l_2<File?> = continuation
        val savedFile: File = file
        try {
            // Null data throws here; the catch below turns that into resuming with null.
            E3.a_2.s0(savedFile, data!!)
            resultContinuation.resume(savedFile)
            val logger: Logger2 = app.getLogger()
            logger.logTagged("Network_Log", "file " + fileName + "  -loaded")
        } catch (throwable: Throwable) {
            val logger: Logger2 = app.getLogger()
            logger.logTagged("Network_Log", "file " + fileName + "  -load error")
            throwable.printStackTrace()
            resultContinuation.resume(null)
        }
        return Unit
    }
}
