/*
 * Supplies its array by delegating to the source node's genTextureName on every allocateArray
 * call.
 */
package app.render;

public final class IndexedRangeProvider extends MapCollectionHelper {
    public final FramebufferNode source;
    public IndexedRangeProvider(FramebufferNode source) {
        super();
        this.source=source;
    }
    @Override
    public final int[] allocateArray() {
        return this.source.genTextureName();
    }
}
