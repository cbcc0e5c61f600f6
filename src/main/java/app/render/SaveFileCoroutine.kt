package app.render

import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

// Writes the downloaded bytes to the file and resumes the waiting caller with the file, or with null on failure.
fun saveFile(file: File, data: ByteArray?, continuation: CancellableContinuation<File?>, cache: ResourceCache, name: String) {
	try {
		// data!! throws on a null download, so the caller is resumed with null instead.
		file.writeBytes(data!!)
		continuation.resume(file)
		cache.app.logger.logTagged("Network_Log", "file $name  -loaded")
	} catch (e: Throwable) {
		e.printStackTrace()
		continuation.resume(null)
	}
}
