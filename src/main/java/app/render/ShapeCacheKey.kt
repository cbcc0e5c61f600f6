package app.render

class ShapeCacheKey(
    factory: ElementFactory,
    val column: Int,
    border: Int,
    padding: Int,
    val row: Int,
    filter: Int,
    wrapMode: Int,
) :
    AsyncBitmapTexture(
        factory,
        BitmapTaskSupplier(factory, column, row),
        border,
        padding,
        filter,
        wrapMode,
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
        // Example: column 2, border 0, padding 1, row 3, filter 0 and wrap 1 give "201301".
        val key = "" + column + minFilter + magFilter + row + wrapS + wrapT
        cacheKey = key
        return key
    }
}
