package app.render;

import velravan.alexey.cinderella3.R;
import java.util.ArrayList;

/**
 * Left-column cell of one LevelCarousel row. Index picks what it shows.
 */
public final class IndexedSprite extends Widget {
    public final int index;
    public final LevelCarousel owner;

    public IndexedSprite(LevelCarousel levelCarousel, GameRenderer game, int index) {
        super(levelCarousel.owner.context, game);
        this.owner = levelCarousel;
        this.index = index;
        GlTexture text;
        // Index 0, 1 and 2 show fixed icons: back, next2 and next. From 3 up, the cell shows that
        // row's leftValue.
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    ArrayList history = levelCarousel.owner.context.history;
                    HistoryEntry entry;
                    Integer value;
                    // Index must lie within history, because ArrayList.get throws otherwise. A
                    // null list or a null entry renders the text "null".
                    if (history != null && (entry = (HistoryEntry) history.get(index)) != null) {
                        value = entry.leftValue;
                    } else {
                        value = null;
                    }
                    text = ElementFactory.createText(game.widgets, String.valueOf(value), 0, 62);
                } else {
                    text = ElementFactory.createImage(game.widgets, R.drawable.ic_next, 0, 0, 62);
                }
            } else {
                text = ElementFactory.createImage(game.widgets, R.drawable.ic_next2, 0, 0, 62);
            }
        } else {
            text = ElementFactory.createImage(game.widgets, R.drawable.ic_back, 0, 0, 62);
        }
        // The cell starts fully transparent at 80% scale, and register fades it in.
        addTextureNode(text, true);
        ((SpriteNode) u3.i_2.i0(this.nodes)).scale = 0.8f;
        ((SpriteNode) u3.i_2.i0(this.nodes)).color[3] = 0.0f;
    }

    @Override
    public final void register() {
        // While the hint panel is enabled, the cell neither fades nor registers.
        if (this.owner.owner.hintPanel.enabled) {
            return;
        }
        SpriteNode spriteNode = (SpriteNode) u3.i_2.j0(this.nodes);
        if (spriteNode != null) {
            float[] fArr = spriteNode.color;
            if (fArr != null) {
                // Alpha rises by 0.1 on each register and is capped at 1, so the cell is opaque
                // after ten calls.
                fArr[3] = Math.min(1.0f, ((SpriteNode) this.nodes.get(0)).color[3] + 0.1f);
            }
        }
        super.register();
    }

    @Override
    public final void updateLayout() {
        LevelCarousel carousel = this.owner;
        // Without rateB only the base layout runs, and size and position keep their old values.
        Widget bar = carousel.owner.rateB;
        if (bar != null) {
            // Width is 10% of the bar. The centre sits 40% of the bar width left of the bar
            // centre. Each row is dragFactor tall.
            this.width = bar.width * 0.1f;
            float factor = carousel.dragFactor;
            this.height = factor;
            this.centerX = bar.centerX - (bar.width * 0.4f);
            this.centerY = com.ironsource.adapters.ironsource.a_2.e(this.index, carousel.scrollOffset, factor,
                    factor / 2 + (bar.centerY - bar.height / 2));
            // Only the last levelRates row has its third colour channel set to zero.
            if (this.index == this.owner.levelRates.size() - 1) {
                ((SpriteNode) u3.i_2.i0(this.nodes)).color[2] = 0.0f;
            }
        }
        super.updateLayout();
    }

}
