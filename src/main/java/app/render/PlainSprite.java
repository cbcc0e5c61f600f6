package app.render;

import java.util.ArrayList;

/**
 * Right-column counterpart of IndexedSprite. It always shows the row's rightValue and has no icon
 * rows.
 */
public final class PlainSprite extends Widget {
    public final int index;
    public final LevelCarousel owner;

    public PlainSprite(LevelCarousel levelCarousel, GameRenderer game, int index) {
        super(levelCarousel.owner.context, game);
        this.owner = levelCarousel;
        this.index = index;
        ArrayList history = levelCarousel.owner.context.history;
        HistoryEntry entry;
        Integer value;
        // Index must lie within history. A null list or a null entry shows "null".
        if (history != null && (entry = (HistoryEntry) history.get(index)) != null) {
            value = entry.rightValue;
        } else {
            value = null;
        }
        addTextureNode(ElementFactory.createText(game.widgets, String.valueOf(value), 0, 62), true);
        ((SpriteNode) u3.i_2.i0(this.nodes)).scale = 0.8f;
        ((SpriteNode) u3.i_2.i0(this.nodes)).color[3] = 0.0f;
    }

    @Override
    public final void register() {
        // Fades in by 0.1 alpha per register, opaque after ten calls. Skipped while the hint panel
        // is enabled.
        if (this.owner.owner.hintPanel.enabled) {
            return;
        }
        SpriteNode spriteNode = (SpriteNode) u3.i_2.j0(this.nodes);
        if (spriteNode != null) {
            float[] fArr = spriteNode.color;
            if (fArr != null) {
                fArr[3] = Math.min(1.0f, ((SpriteNode) this.nodes.get(0)).color[3] + 0.1f);
            }
        }
        super.register();
    }

    @Override
    public final void updateLayout() {
        LevelCarousel carousel = this.owner;
        Widget bar = carousel.owner.rateB;
        if (bar != null) {
            // 15% of the bar width, centred 40% of the bar width right of the bar centre. The last
            // row loses its third colour channel.
            this.width = bar.width * 0.15f;
            float factor = carousel.dragFactor;
            this.height = factor;
            this.centerX = bar.centerX + (bar.width * 0.4f);
            this.centerY = com.ironsource.adapters.ironsource.a_2.e(this.index, carousel.scrollOffset, factor,
                    factor / 2 + (bar.centerY - bar.height / 2));
            if (this.index == this.owner.levelRates.size() - 1) {
                ((SpriteNode) u3.i_2.i0(this.nodes)).color[2] = 0.0f;
            }
        }
        super.updateLayout();
    }

}
