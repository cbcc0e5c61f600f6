/*
 * Gives subclasses an index-based view of a map, with the storage supplied through the abstract
 * accessors. On top of these it builds a per-thread IntArray cache, a copy of one column into an
 * array, and two static helpers for keeping keys and comparing sets. arrayForThread stores arrays
 * in threadArrays by thread id. It also remembers the last one in cachedThreadId and
 * cachedHandles, so repeated calls from the same thread skip the map lookup.
 */
package app.render

abstract class MapCollectionHelper<K, V> {
    abstract fun getMap(): MutableMap<K, V>?
    abstract fun clear()
    abstract fun removeAt(index: Int)
    abstract fun indexOfKey(key: Any?): Int
    abstract fun indexOfValue(value: Any?): Int
    abstract fun put2(key: K, value: V)
    abstract fun size(): Int
    abstract fun elementAt(offset: Int, index: Int): Any?
    abstract fun setValue(index: Int, value: V): V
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
    /**
     * Follows the toArray contract: the given array is reused when it can hold size() entries,
     * otherwise a new one of the same component type is made, and elementAt(i, col) fills each
     * row. Example: size 3 and an array of length 5 give entries at 0..2, null at 3, and index 4
     * left as it was.
     */
    fun columnToArray(col: Int, array: Array<Any?>): Array<Any?> {
        val size: Int = size()
        var result: Array<Any?> = array
        if (array.size < size) {
            @Suppress("UNCHECKED_CAST")
            result = java.lang.reflect.Array.newInstance(array.javaClass.componentType!!, size) as Array<Any?>
        }
        for (i in 0 until size) {
            result[i] = elementAt(i, col)
        }
        if (result.size > size) {
            result[size] = null
        }
        return result
    }

    companion object {
        /**
         * Returns true only if at least one key was removed.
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
