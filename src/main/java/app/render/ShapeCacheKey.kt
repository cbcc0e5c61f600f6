package app.render

class ShapeCacheKey(
    factory: ElementFactory,
    val resId: Int,
    minFilter: Int,
    magFilter: Int,
    val sampleSize: Int,
    wrapS: Int,
    wrapT: Int,
) :
    AsyncBitmapTexture(
        factory,
        BitmapTaskSupplier(factory, resId, sampleSize),
        minFilter,
        magFilter,
        wrapS,
        wrapT,
    ) {

    public override fun hashCode(): Int {
        // The hash follows the cached key string. The factory is not part of the key.
        return toString().hashCode()
    }

    // Key made of all constructor values; built once and cached.
    public override fun toString(): String {
        val value: String? = this.cacheKey
        if (value != null) {
            return value
        }
        // Example: resId 2, minFilter 0, magFilter 1, sampleSize 3, wrapS 0 and wrapT 1 give "201301".
        val key = "" + resId + minFilter + magFilter + sampleSize + wrapS + wrapT
        cacheKey = key
        return key
    }
}
