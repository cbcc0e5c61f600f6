/*
 * Reads the saved levelId preference once at construction and starts currentLevel at that same
 * value; afterwards the two fields can change independently.
 */
package app.render;

import velravan.alexey.cinderella3.GameApplicationSDK16;

public final class LevelState {
    public final GameApplicationSDK16 app;
    public int currentLevel;

    public int levelId;

    public LevelState(GameApplicationSDK16 app) {
        this.app = app;
        int levelId = app.getPreferences().readInt("levelId");
        this.levelId = levelId;
        this.currentLevel = levelId;
    }
}
