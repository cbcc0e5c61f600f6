package app.render

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until a request callback resumes it, then stores the result in resultHolder.
 */
suspend fun httpsDownload(resultHolder: Ref.ObjectRef<Any?>, host: String, path: String, client: ResourceCache) {
	resultHolder.element = suspendCancellableCoroutine<Any?> {
		continuation ->
		val url = "https://$host/$path"
		val stringRequest = u0.g_2(url,RequestCallback(continuation,0),RequestCallback(path,continuation,1))
		client.requestQueue.b(stringRequest)
	}
}
