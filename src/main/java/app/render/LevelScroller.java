/*
 * Keeps a window of LevelPages around a fractional scroll position, plus the highest reachable
 * level. Pages are created and released as the position moves. setPosition stores the position and
 * saves the rounded level to settings, capped at levelId, then calls refreshLevels. refreshLevels
 * reloads currentLevel, drops pages outside the window, creates missing ones and lays all of them
 * out again.
 */
package app.render;

import android.util.SparseArray;

import java.util.ArrayList;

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
        // One indicator texture is shared by every locked page, which is why refreshLevels
        // releases only the textures of unlocked pages.
        indicator = gameRenderer.getWidgets().createTexture(2131099950);
        swipe = new SwipeHandler(this, gameRenderer);
        BaseScene screen = levelContainer.game;
        MainScene mainScene = screen.engine;
        LevelState settings = mainScene.app.getSettings();
        int levelId = settings.levelId;
        int maxLevel = Integer.MAX_VALUE;
        // The Integer.MAX_VALUE bound never lowers an int, so position starts at the saved
        // levelId.
        float position = Math.min(maxLevel, levelId);
        this.position = position;
    }

    public final void refreshLevels() {
        // The swipe area is laid out first because wide-screen page layout reads its width and
        // height.
        swipe.layout();


        BaseScene screen = owner.game;
        MainScene mainScene = screen.engine;
        LevelState settings = mainScene.app.getSettings();
        int levelId = settings.levelId;
        int maxLevel = Integer.MAX_VALUE;
        currentLevel = Math.min(maxLevel, levelId);

        float position = this.position;
        // Example: position 5.4 with currentLevel 4 gives firstPage 2 and lastPage min(6, 8.4)
        // truncated to 6.
        int firstPage = (int) Math.max(0.0f, position - 3);
        float pageLimit = currentLevel + 2.0f;
        float lastPosition = Math.min(pageLimit, position
                + 3);
        int lastPage = (int) lastPosition;
        SparseArray<LevelPage> pages = levelPages;
        // Drop pages that left the visible range around the current position.
        for (int i = pages.size() - 1; -1 < i; i--) {
            // Iterating from the end keeps the remaining indices valid as entries are removed.
            if (pages.keyAt(i) < firstPage || pages.keyAt(i) > lastPage) {
                int level = pages.keyAt(i);
                int currentLevel = this.currentLevel;
                // Only pages at or below currentLevel display their own label texture, so only
                // that texture is released and the shared indicator survives.
                if (level <= currentLevel) {
                    LevelPage page = pages.get(level);
                    if (page != null) {
                        ArrayList pageNodes = page.nodes;
                        if (pageNodes != null) {
                            SceneNode node = (SpriteNode) pageNodes.get(1);
                            if (node != null) {
                                GlTexture texture = node.texture;
                                if (texture != null) {
                                    texture.release();
                                }
                            }
                        }
                    }
                }
                // Removing the page from updatables and buttons stops it from receiving updates or
                // presses after it is dropped.
                screen.updatables.remove(pages.valueAt(i));
                screen.buttons.remove(pages.valueAt(i));
                pages.remove(level);
            }
        }
        // Existing pages in the window are reused; only missing indices get a new LevelPage.
        for (int i = firstPage; i <= lastPage; i++) {
            if (pages.get(i) == null) {
                pages.put(i, new LevelPage(this, screen.engine.renderer,
                        i));
            }
        }
        int count = pages.size();
        // Every page, old or new, is laid out again so its alpha and position follow the new
        // scroll position.
        for (int j = 0; j < count; j++) {
            LevelPage levelPage = pages.valueAt(j);
            if (levelPage != null) {
                levelPage.layout();
            }
        }
    }

    /**
     * Stores the position, sets the game's current level from newPosition but never above levelId, then
     * rebuilds the pages.
     */
    public final void setPosition(float newPosition) {
        position = newPosition;
        // Example: 2.6 rounds to 3, and with levelId 2 the stored current level becomes 2.
        int rounded = Math.round(newPosition);
        BaseScene screen = owner.game;
        int currentLevel = screen.engine.app.getSettings()
                .currentLevel;
        if (currentLevel != rounded) {
            LevelState state = screen.engine.app.getSettings();
            int capped = Math.min(state.levelId, rounded);
            state.currentLevel = capped;
        }
        // owner.scroller is the scroller the container built with itself as owner, which is this
        // one, so this rebuilds the pages.
        owner.scroller.refreshLevels();
    }
}
