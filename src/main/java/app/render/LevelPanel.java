/*
 * The constructor builds a text node from the login in the history entry at index, at 0.8 scale
 * and fully transparent. register() raises the alpha each frame while the hint keyboard is
 * inactive. layout() places the label inside the carousel's list frame according to the scroll
 * position.
 */
package app.render;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

/**
 * Middle cell of one LevelCarousel row: the row's label. It fades in like IndexedSprite.
 */
public final class LevelPanel extends Widget {
    public final int index;
    public final LevelCarousel owner;

    public LevelPanel(LevelCarousel levelCarousel, GameRenderer game, int index) {
        super(levelCarousel.owner.context, game);
        this.owner = levelCarousel;
        this.index = index;
        ArrayList history = levelCarousel.owner.context.getHistory();
        ProgressInfo entry;
        String label;
        // With no history or a null entry, String.valueOf turns the null label into the text
        // "null".
        if (history != null && (entry = (ProgressInfo) history.get(index)) != null) {
            label = entry.login;
        } else {
            label = null;
        }
        addTextureNode(game.getWidgets().createText(String.valueOf(label)), true);
        ((SpriteNode) CollectionsKt.last(this.nodes)).scale = 0.8f;
        ((SpriteNode) CollectionsKt.last(this.nodes)).color[3] = 0.0f;
    }

    @Override
    public final void register() {
        // While the rating keyboard is active, the alpha is not raised and super.register() is
        // skipped as well.
        if (this.owner.owner.hintPanel.active) {
            return;
        }
        SpriteNode spriteNode = (SpriteNode) CollectionsKt.lastOrNull(this.nodes);
        if (spriteNode != null) {
            // If the first node is this label, its alpha goes 0, 0.1, 0.2 and so on, reaching 1 on
            // the tenth call.
            spriteNode.color[3] = Math.min(1.0f, ((SpriteNode) this.nodes.get(0)).color[3] + 0.1f);
        }
        super.register();
    }

    @Override
    public final void layout() {
        LevelCarousel carousel = this.owner;
        Widget bar = carousel.owner.listFrame;
        if (bar != null) {
            // Fills the row between the rank and the score columns.
            this.width = bar.width * 0.6f;
            float factor = carousel.dragFactor;
            this.height = factor;
            this.centerX = bar.centerX - (bar.width * 0.05f);
            // Rows are dragFactor tall, counted from centerY minus half the height and shifted by
            // currentRange. For example, with centerY 0.5, height 0.8, factor 0.1, index 3 and
            // currentRange 1, the result is 0.2 + 0.05 + 0.1 = 0.35.
            this.centerY = (this.index - carousel.currentRange) * factor
                    + (factor / 2 + (bar.centerY - bar.height / 2));
            if (this.index == this.owner.levelRates.size() - 1) {
                ((SpriteNode) CollectionsKt.last(this.nodes)).color[2] = 0.0f;
            }
        }
        super.layout();
    }
}
