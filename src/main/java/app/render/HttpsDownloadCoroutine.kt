/*
 * Each function suspends while a Volley HTTPS request for host/path runs on the cache's queue. It
 * then puts the response text, or the saved file or null, into resultHolder.
 */
package app.render

import com.android.volley.toolbox.StringRequest
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun httpsDownload(resultHolder: Ref.ObjectRef<String?>, host: String?, path: String?, client: ResourceCache) {
	resultHolder.element = suspendCancellableCoroutine<Any?> {
		continuation ->
		val url = "https://$host/$path"
		val stringRequest = StringRequest(url,ContinuationCallback(continuation,0),ContinuationCallback(path,continuation,1))
		client.requestQueue.add(stringRequest)
	} as String?
}

/**
 * The file twin: the bytes are saved to file, and resultHolder gets the file, or null on failure.
 */
suspend fun httpsDownload(resultHolder: Ref.ObjectRef<File?>, host: String?, path: String?, client: ResourceCache, file: File?) {
	resultHolder.element = suspendCancellableCoroutine<File?> { continuation ->
		val url = "https://$host/$path"
		// saveFile is launched on the background scope once the bytes arrive, and it is what
		// resumes the caller: with the file, or with null if writing fails.
		val request = ByteArrayRequest(url, { data -> client.app.backgroundScope.launch { saveFile(file!!, data, continuation, client, path!!) } }, DownloadErrorListener(client, path, continuation, 0))
		client.requestQueue.add(request)
	}
}
