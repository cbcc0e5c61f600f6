package app.render

/**
 * Subclasses supply the storage. The base class keeps one IntArray per thread id.
 */
abstract class MapCollectionHelper {
    abstract fun allocateArray(): IntArray?

    var threadArrays = HashMap<Long, IntArray>()
    var cachedThreadId: Long? = null
    var cachedHandles: IntArray? = null

    fun currentThreadArray(): IntArray?{
        return arrayForThread(Thread.currentThread().id)
    }
    // caches the array of the last thread that asked for one
    fun arrayForThread(threadId: Long): IntArray? {
        // cachedThreadId is cleared first, so when allocateArray returns null nothing is cached,
        // the next call tries again, and cachedHandles stays null.
        if (cachedThreadId == null || threadId != cachedThreadId) {
            cachedThreadId = null
            cachedHandles = threadArrays[threadId] ?: allocateArray()
            if (cachedHandles != null) {
                threadArrays[threadId] = cachedHandles!!
                cachedThreadId = threadId
            }
        }
        return cachedHandles
    }

    companion object {
        /**
         * Returns true only when at least one key was removed.
         */
        fun retainAllKeys(map: MutableMap<*, *>, keys: Collection<*>): Boolean {
            val oldSize: Int = map.size
            val iterator = map.keys.iterator()
            while (iterator.hasNext()) {
                if (!keys.contains(iterator.next())) {
                    iterator.remove()
                }
            }
            return oldSize != map.size
        }

        /**
         * A NullPointerException or ClassCastException from containsAll counts as "not equal".
         */
        fun equalsSet(set: Set<*>, other: Any?): Boolean {
            if (set === other) {
                return true
            }
            if (other is Set<*>) {
                try {
                    return set.size == other.size && set.containsAll(other)
                } catch (ignored: NullPointerException) {
                    return false
                } catch (ignored: ClassCastException) {
                    return false
                }
            }
            return false
        }
    }
}
