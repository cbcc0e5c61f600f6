package app.render;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Holds the fractional scroll position over levels and keeps LevelPage objects only for levels
 * near it, keyed by level index.
 */
public final class LevelScroller {
    public final LevelContainer owner;
    public final SparseArray<LevelPage> levelPages;
    public final GlTexture indicator;
    public final SwipeHandler swipe;
    public float position;
    public int currentLevel;
    public float velocity;

    public LevelScroller(LevelContainer levelContainer, GameRenderer gameRenderer) {
        owner = levelContainer;
        position = -1.0f;
        levelPages = new SparseArray<>();
        indicator = gameRenderer.getWidgets().createTexture(2131099950);
        swipe = new SwipeHandler(this, gameRenderer);
        BaseScene gameState = levelContainer.game;
        MainScene mainScene = gameState.engine;
        LevelState gameState1 = mainScene.app.getSettings();
        int levelId = gameState1.levelId;
        // Capping at Integer.MAX_VALUE leaves levelId unchanged. The float conversion can round
        // very large ids.
        int maxLevel = Integer.MAX_VALUE;
        float position = Math.min(maxLevel, levelId);
        this.position = position;
    }

    /**
     * Recomputes the unlocked level, drops pages outside the window around the position, creates
     * the missing ones and lays them all out. Example: position 5.4 and currentLevel 6 keep pages
     * 2 through 8.
     */
    public final void refreshLevels() {
        swipe.layout();


        BaseScene gameState = owner.game;
        MainScene mainScene = gameState.engine;
        LevelState gameState1 = mainScene.app.getSettings();
        int levelId = gameState1.levelId;
        int maxLevel = Integer.MAX_VALUE;
        currentLevel = Math.min(maxLevel, levelId);

        float position = this.position;
        int max = (int) Math.max(0.0f, position - 3);
        float max2 = currentLevel + 2.0f;
        float position2 = this.position;
        float min = Math.min(max2, position2
                + 3);
        int min2 = (int) min;
        SparseArray<LevelPage> sparseArray = levelPages;
        // Drop pages that left the visible range around the current position.
        for (int size = sparseArray.size() - 1; -1 < size; size--) {
            if (sparseArray.keyAt(size) < max || sparseArray.keyAt(size) > min2) {
                int keyAt = sparseArray.keyAt(size);
                int currentLevel = this.currentLevel;
                // Textures are released only for pages at or below the current level. Later pages
                // show the shared indicator, which other pages still use.
                if (keyAt <= currentLevel) {
                    LevelPage it = sparseArray.get(keyAt);
                    if (it != null) {
                        ArrayList sl = it.nodes;
                        if (sl != null) {
                            SceneNode node = (SpriteNode) sl.get(1);
                            if (node != null) {
                                GlTexture texture = node.texture;
                                if (texture != null) {
                                    texture.release();
                                }
                            }
                        }
                    }
                }
                // The page is unregistered from updates and presses before it leaves the array, so
                // no stale page is still driven.
                gameState.updatables.remove(sparseArray.valueAt(size));
                gameState.buttons.remove(sparseArray.valueAt(size));
                sparseArray.remove(keyAt);
            }
        }
        for (int i = max; i <= min2; i++) {
            // Only empty slots get a new page, so existing pages keep their textures.
            if (sparseArray.get(i) == null) {
                sparseArray.put(i, new LevelPage(this, gameState.engine.renderer,
                        i));
            }
        }
        int size2 = sparseArray.size();
        for (int j = 0; j < size2; j++) {
            LevelPage levelPage = sparseArray.valueAt(j);
            if (levelPage != null) {
                levelPage.layout();
            }
        }
    }

    /**
     * Stores the position, sets the game's current level from f but never above levelId, then
     * rebuilds the pages.
     */
    public final void setPosition(float f) {
        position = f;
        int y = Math.round(f);
        BaseScene gs = owner.game;
        int currentLevel = gs.engine.app.getSettings()
                .currentLevel;
        if (currentLevel != y) {
            LevelState state = gs.engine.app.getSettings();
            int min = Math.min(state.levelId, y);
            state.currentLevel = min;
        }
        owner.scroller.refreshLevels();
    }
}
