/*
 * Draws one level tile in the level scroller and handles presses on it. Node 0 is the background
 * and node 1 shows either the shared indicator or the level's number label. layout picks the
 * texture, fades the tile with its distance from the scroll position, tints completed levels, and
 * places the tile relative to the swipe area or engine scales.
 */
package app.render;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class LevelPage extends Widget {

    public final LevelScroller levelRoot;
    public final int levelIndex;
    public final GlTexture levelIcon;

    public LevelPage(LevelScroller scroller,GameRenderer renderer,int index) {
        super(scroller.owner.game, renderer);
        LevelContainer container = scroller.owner;
        levelRoot = scroller;
        levelIndex = index;
        // Levels are shown numbered from 1, so index 0 displays "1".
        String label = String.valueOf(index + 1);
        levelIcon = renderer.getWidgets().createText(label, renderer.getTextureSize() * 2);
        GlTexture texture = renderer.getWidgets().createTexture(2131099811);
        addTexture(texture);
        // Node 1 starts with the indicator texture; layout swaps in levelIcon once the level is
        // reachable.
        addTextureNode(scroller.indicator,true);
        ((SpriteNode) CollectionsKt.last(nodes)).scale = 0.7F;
        hint = pressed -> null;
        // LevelScroller.refreshLevels removes the page from these buttons again when it leaves the
        // visible window.
        container.game.buttons.add(this);
    }

    @Override
    public final void onPress() {
        LevelScroller scroller = levelRoot;
        int currentLevel = scroller.currentLevel;
        int levelIndex = this.levelIndex;
        // Levels above currentLevel are locked, so pressing one only stops the scroll.
        if (levelIndex <= currentLevel) {
            scroller.setPosition(levelIndex);
        }
        // Zeroing velocity and clearing history leaves SwipeHandler.register with only the tiny
        // snap toward the nearest whole position.
        scroller.velocity = 0.0F;
        scroller.swipe.velocityHistory.clear();
    }

    @Override
    public final void layout() {
        LevelScroller scroller = levelRoot;
        ArrayList sprites = nodes;
        int currentLevel = scroller.currentLevel;
        int levelIndex = this.levelIndex;
        SceneNode spriteNode = (SpriteNode) sprites.get(1);
        // Locked pages show the shared indicator; all others show their own number label.
        spriteNode.texture = levelIndex > currentLevel
                ? scroller.indicator
                : levelIcon;
        // Alpha falls off linearly with distance from position: 0 gives 1, 1.1 gives 0.5 and 2.2
        // gives 0, and farther pages get a negative, unclamped alpha.
        float position = scroller.position;
        ((SpriteNode) sprites.get(1)).color[3] = 1 -
                Math.abs(levelIndex - position) / 2.2f;
        float[] labelColor = ((SpriteNode) sprites.get(1)).color;
        float alpha = labelColor[3];
        ((SpriteNode) sprites.get(0)).color[3] = alpha;
        int bonuses = scroller.owner.game.engine.app.getLevelCounter().bonusCounts.get(levelIndex);
        int stars = scroller.owner.game.engine.app.getLevelCounter().levelStars.get(levelIndex);
        // The current and locked levels stay white, earlier levels are tinted by stars per bonus,
        // and earlier levels with zero bonuses keep their previous colour.
        if (levelIndex >= currentLevel) {
            ((SpriteNode) sprites.get(1)).color[0] = 1.0f;
            ((SpriteNode) sprites.get(1)).color[1] = 1.0f;
            ((SpriteNode) sprites.get(1)).color[2] = 1.0f;
        } else if (bonuses != 0) {
            float[] color = ((SpriteNode) sprites.get(1)).color;
            // A ratio of 0.5 gives tint 0, so red 1 and green 0. A ratio of 1 gives tint 1.5, so red
            // -0.5 and green 1.5. The values are not clamped.
            float tint = ((float) stars / bonuses - 0.5f) * 3;
            color[0] = 1 - tint;
            ((SpriteNode) sprites.get(1)).color[1] = tint;
            ((SpriteNode) sprites.get(1)).color[2] = 0.0f;
        }
        // On wide screens a tile is a fifth of the swipe width: a swipe width of 0.5 gives 0.1, so
        // index 3 at position 1 gets centerX 0.7.
        if (scroller.owner.game.engine.renderer.getWidthRatio() > 1.0f) {
            Widget swipe = scroller.swipe;
            float width = (swipe.width / 5);
            super.width = width;
            float height = swipe.height;
            this.height = height;
            centerX = (levelIndex - scroller.position) * width + 0.5f;
            centerY = scroller.owner.offset * height + -height / 2;
        } else {
            LevelContainer container = scroller.owner;
            MainScene engine = container.game.engine;
            float width = engine.tinyScale;
            super.width = width;
            float midScale = engine.midScale;
            this.height = midScale;
            centerX = (levelIndex - scroller.position) * width + 0.5f;
            // Offset 0 puts the centre at -midScale/2, and offset 1 puts it at 1.5 × midScale.
            centerY = midScale * 2 * container.offset +
                    -midScale / 2;
        }
        // Runs last so the base layout sees the width, height and centre set above.
        super.layout();
    }
}
