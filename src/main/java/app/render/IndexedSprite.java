/*
 * Draws one cell of a level list's left column. Indices 0 to 2 show icons, and higher indices show
 * the rank from the scene's history at that index. The cell starts transparent, and its alpha
 * rises with each register call. layout sizes and places it from the list frame, the carousel's
 * row height and its scroll offset.
 */
package app.render;

import velravan.alexey.cinderella3.R;
import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class IndexedSprite extends Widget {
    public final int index;
    public final LevelCarousel owner;

    public IndexedSprite(LevelCarousel levelCarousel, GameRenderer game, int index) {
        super(levelCarousel.owner.context, game);
        this.owner = levelCarousel;
        this.index = index;
        GlTexture text;
        // Index 0, 1 and 2 show fixed icons: back, next2 and next. From 3 up, the cell shows that
        // row's current value.
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    ArrayList history = levelCarousel.owner.context.getHistory();
                    ProgressInfo entry;
                    Integer value;
                    // When history is non-null, index must be below its size, because get throws
                    // otherwise. A null list or a null entry renders the text "null".
                    if (history != null && (entry = (ProgressInfo) history.get(index)) != null) {
                        value = entry.rank;
                    } else {
                        value = null;
                    }
                    text = game.getWidgets().createText(String.valueOf(value));
                } else {
                    text = game.getWidgets().createTexture(R.drawable.ic_next);
                }
            } else {
                text = game.getWidgets().createTexture(R.drawable.ic_next2);
            }
        } else {
            text = game.getWidgets().createTexture(R.drawable.ic_back);
        }
        // The node added here is then set to scale 0.8 and color[3] 0. register raises color[3] so
        // the cell fades in.
        addTextureNode(text, true);
        ((SpriteNode) CollectionsKt.last(this.nodes)).scale = 0.8f;
        ((SpriteNode) CollectionsKt.last(this.nodes)).color[3] = 0.0f;
    }

    @Override
    public final void register() {
        // While the hint panel is active, the cell neither fades nor registers.
        if (this.owner.owner.hintPanel.active) {
            return;
        }
        SpriteNode spriteNode = (SpriteNode) CollectionsKt.lastOrNull(this.nodes);
        if (spriteNode != null) {
            float[] nodeColor = spriteNode.color;
            if (nodeColor != null) {
                // Alpha is read from the first node and written to the last, capped at 1. Starting
                // from 0, it reaches 1.0 after ten register calls.
                nodeColor[3] = Math.min(1.0f, ((SpriteNode) this.nodes.get(0)).color[3] + 0.1f);
            }
        }
        super.register();
    }

    @Override
    public final void layout() {
        LevelCarousel carousel = this.owner;
        // Without listFrame only the base layout runs, and size and position keep their old values.
        Widget bar = carousel.owner.listFrame;
        if (bar != null) {
            this.width = bar.width * 0.1f;
            float factor = carousel.dragFactor;
            this.height = factor;
            this.centerX = bar.centerX - (bar.width * 0.4f);
            // Rows stack from the frame's lower edge, shifted by the scroll range. Example: bar
            // centerY 500, height 400, dragFactor 40, currentRange 2, index 5 gives (5-2)*40 + 20
            // + 300 = 440.
            this.centerY = (this.index - carousel.currentRange) * factor
                    + (factor / 2 + (bar.centerY - bar.height / 2));
            // Only the last row, whose index equals levelRates.size() - 1, has color component 2
            // set to 0.
            if (this.index == this.owner.levelRates.size() - 1) {
                ((SpriteNode) CollectionsKt.last(this.nodes)).color[2] = 0.0f;
            }
        }
        super.layout();
    }

}
