/*
 * Draws one cell of a level list's right column, with the stars value at its index in the scene's
 * history as text. The node starts at scale 0.8 and color[3] 0. register fades it in, and layout
 * places it from the list frame and the carousel's scroll offset.
 */
package app.render;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

/**
 * Right-column counterpart of IndexedSprite. It always shows the row's total and has no icon
 * rows.
 */
public final class PlainSprite extends Widget {
    public final int index;
    public final LevelCarousel owner;

    public PlainSprite(LevelCarousel levelCarousel, GameRenderer game, int index) {
        super(levelCarousel.owner.context, game);
        this.owner = levelCarousel;
        this.index = index;
        ArrayList history = levelCarousel.owner.context.getHistory();
        ProgressInfo entry;
        Integer value;
        // With a non-null history, index must be within its size, or get throws. A null list or a
        // null entry shows the text "null".
        if (history != null && (entry = (ProgressInfo) history.get(index)) != null) {
            value = entry.stars;
        } else {
            value = null;
        }
        addTextureNode(game.getWidgets().createText(String.valueOf(value)), true);
        ((SpriteNode) CollectionsKt.last(this.nodes)).scale = 0.8f;
        ((SpriteNode) CollectionsKt.last(this.nodes)).color[3] = 0.0f;
    }

    @Override
    public final void register() {
        // Fades in by 0.1 alpha per register, opaque after ten calls. Skipped while the hint panel
        // is active.
        if (this.owner.owner.hintPanel.active) {
            return;
        }
        SpriteNode spriteNode = (SpriteNode) CollectionsKt.lastOrNull(this.nodes);
        if (spriteNode != null) {
            float[] nodeColor = spriteNode.color;
            if (nodeColor != null) {
                // Alpha is the first node's alpha plus 0.1, capped at 1. Example: 0.95 becomes
                // 1.0, not 1.05.
                nodeColor[3] = Math.min(1.0f, ((SpriteNode) this.nodes.get(0)).color[3] + 0.1f);
            }
        }
        super.register();
    }

    @Override
    public final void layout() {
        LevelCarousel carousel = this.owner;
        Widget bar = carousel.owner.listFrame;
        if (bar != null) {
            // The cell is 15% of the frame's width and sits 0.4 frame widths right of the frame's
            // center. This mirrors the left column, which uses 10% and minus 0.4.
            this.width = bar.width * 0.15f;
            float factor = carousel.dragFactor;
            this.height = factor;
            this.centerX = bar.centerX + (bar.width * 0.4f);
            // Example: frame centerY 400, height 600, dragFactor 50, currentRange 0, index 3 gives
            // 3*50 + 25 + 100 = 275.
            this.centerY = (this.index - carousel.currentRange) * factor
                    + (factor / 2 + (bar.centerY - bar.height / 2));
            // On the last row, index equal to levelRates.size() - 1, color component 2 is set to
            // 0.
            if (this.index == this.owner.levelRates.size() - 1) {
                ((SpriteNode) CollectionsKt.last(this.nodes)).color[2] = 0.0f;
            }
        }
        super.layout();
    }

}
