/*
 * Builds an option group for a level map. It holds an item list, the host screen, a LevelMapPanel
 * and an OverlayWidget marker, with scale set to 0.35. OptionGroup receives a one-element int
 * array and an empty string.
 */
package app.render;

import app.game.scene.GameScreen;

import java.util.ArrayList;

public final class LevelMapState extends OptionGroup {
    public final ArrayList items;
    public final GameScreen levelHost;
    public final LevelMapPanel mapPanel;
    public final OverlayWidget marker;
    public LevelMapItem selected;

    public LevelMapState(GameScreen levelHost, GameScreen screen) {
        super(new int[1], "", screen);
        this.levelHost = levelHost;
        this.items = new ArrayList<>();
        scale = 0.35f;
        LevelMapPanel mapPanel = new LevelMapPanel(levelHost, this);
        this.mapPanel = mapPanel;
        marker = new OverlayWidget(this);
    }
}
