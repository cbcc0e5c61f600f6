/*
 * Scrolls a vertical list of levels. Drags inside the owner's listFrame move currentRange, a
 * fractional row offset. refresh keeps one label, panel and marker for each level index in view,
 * stored in SparseArrays keyed by that index. When built, the carousel registers itself as a touch
 * listener of the owner's context and refreshes once. onPointer only updates currentRange and
 * enables the owner, so refresh must be called to rebuild what is shown.
 */
package app.render

import android.graphics.PointF
import android.util.SparseArray

class LevelCarousel(@JvmField val owner: RateLayout, loadedLevelRates: ArrayList<*>) : PointerListener {

    @JvmField val levelRates: List<*> = loadedLevelRates
    var maxRange = 10
    val labels = SparseArray<IndexedSprite>()
    val panels = SparseArray<LevelPanel>()
    val markers = SparseArray<PlainSprite>()

    /**
     * Set to 0.1 when widthRatio exceeds 1, else 0.05; refresh recomputes it.
     */
    @JvmField var dragFactor = if (owner.context.engine.renderer.widthRatio > 1) 0.1f else 0.05f

    /**
     * Stays -1 until the first drag; refresh treats negative values as 0.
     */
    @JvmField var currentRange = -1F

    init {
        owner.run {
            context.touchListeners.add(this@LevelCarousel)

        }
        refresh()
    }

    override fun onPointer(dx: Float, dy: Float, point: PointF, timeDelta: Long) {
        // Drags count only inside listFrame. The offset is divided by dragFactor and clamped to
        // 0..maxRange.
        if (owner.listFrame?.hitTest(point.x, point.y) == true) {
            // With dy -0.02 and dragFactor 0.05, the offset grows by 0.4 rows.
            val rowDelta = -dy / dragFactor
            currentRange = Math.min(Math.max(0.0f, currentRange + rowDelta), maxRange.toFloat())
            owner.enabled = true
        }
    }

    @Synchronized
    fun refresh() {
        dragFactor = if (owner.context.engine.renderer.widthRatio > 1) 0.1f else 0.05f
        // visibleRows is how many rows fit in the listFrame height. maxRange is the level count minus that.
        val visibleRows = ((owner.listFrame?.height ?: 0f) / dragFactor).toInt()

        maxRange = (owner.context.history?.size ?: 0) - visibleRows

        // Rounds up unless the fraction is at most 0.05: 2.1 gives 3, 2.04 gives 2, and the
        // initial -1 gives 0.
        val startRange = (Math.max(0f, currentRange) + 0.95f).toInt()

        // Never goes past index 20. With currentRange -1 and 5 visible rows, the last index is 3.
        val endRange = Math.min(20, (currentRange + visibleRows - 1).toInt())


        //  проверяем массивы уровней и заголовков, при необходимости удаляем лишнее
        for (i in panels.size() - 1 downTo 0) {
            if (panels.keyAt(i) < startRange || panels.keyAt(i) > endRange) {
                panels.valueAt(i).release()
                panels.remove(panels.keyAt(i))
            }
        }
        for (i in labels.size() - 1 downTo 0) {
            if (labels.keyAt(i) < startRange || labels.keyAt(i) > endRange) {
                labels.valueAt(i).release()
                labels.remove(labels.keyAt(i))
            }
        }
        for (i in markers.size() - 1 downTo 0) {
            if (markers.keyAt(i) < startRange || markers.keyAt(i) > endRange) {
                markers.valueAt(i).release()
                markers.remove(markers.keyAt(i))
            }
        }

        if (startRange <= endRange) {
            for (i in startRange..endRange) {
                // Only indices within levelRates get items, and existing items are kept rather
                // than rebuilt.
                if (i in 0 until levelRates.size) {
                    if (labels.get(i) == null) labels.put(i, IndexedSprite(this@LevelCarousel, owner.context.engine.renderer, i))
                    if (panels.get(i) == null) panels.put(i, LevelPanel(this@LevelCarousel, owner.context.engine.renderer, i))
                    if (markers.get(i) == null) markers.put(i, PlainSprite(this@LevelCarousel, owner.context.engine.renderer, i))
                }
            }
        }
        for (i in 0 until panels.size()) panels.valueAt(i).layout()
        for (i in 0 until labels.size()) labels.valueAt(i).layout()
        for (i in 0 until markers.size()) markers.valueAt(i).layout()
    }
}
