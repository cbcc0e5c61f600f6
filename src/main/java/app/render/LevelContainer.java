/*
 * Groups the level-selection parts of a GameScreen: an OverlayWidget pager and a LevelScroller,
 * each built with this container as owner. game is assigned first because the LevelScroller
 * constructor reads it. The offset fields are read by page and swipe layouts.
 */
package app.render;

import app.game.scene.GameScreen;

public final class LevelContainer {
    public final LevelScroller scroller;
    public final GameScreen game;
    public final OverlayWidget pager;
    public float easedOffset;
    public boolean unlockNextLevel;
    public float offset;
    public int targetOffset;

    public LevelContainer(GameScreen gameScreen, GameRenderer gameRenderer) {
        game = gameScreen;
        pager = new OverlayWidget(this, gameRenderer);
        LevelScroller levelScroller = new LevelScroller(this, gameRenderer);
        scroller = levelScroller;
    }
}
