/*
 * Keeps the state of a suspended ResourceCache.findCachedFile call. When resumed, it stores the
 * result, sets the high bit of label, and calls findCachedFile again with itself as the
 * continuation.
 */
package app.render

import java.io.File
import kotlin.coroutines.jvm.internal.ContinuationImpl

class FileLoadContinuation(val owner: ResourceCache, completion: ContinuationImpl?) :
    ContinuationImpl(completion) {
    var ref: kotlin.jvm.internal.t_2? = null
    var name: String? = null
    var path: String? = null
    var value: Any? = null
    var file: File? = null
    var length: Long = 0
    var result: Any? = null
    var label: Int = 0
    override fun invokeSuspend(`$result`: Any?): Any? {
        this.result = `$result`
        this.label = this.label or Int.MIN_VALUE
        return owner.findCachedFile(null, null, null, 0, this)
    }
}
