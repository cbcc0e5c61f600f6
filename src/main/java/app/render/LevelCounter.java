package app.render;

import android.util.SparseIntArray;

import velravan.alexey.cinderella3.GameApplicationSDK16;


/**
 * Per-level progress from preferences: levelSizes and bonusCounts keyed by level index, and
 * totalLevels as the sum of the level values.
 */
public final class LevelCounter {
    public final GameApplicationSDK16 app;

    public final int unusedFlag;
    public int totalLevels;


    public final SparseIntArray levelSizes;

    public final SparseIntArray bonusCounts;

    public LevelCounter(GameApplicationSDK16 app) {
        this.app = app;
        this.levelSizes = new SparseIntArray();

        this.bonusCounts = new SparseIntArray();

        this.unusedFlag = 0;
        // totalLevels is taken once here; later preference changes need another countLevels call.
        this.totalLevels = countLevels();
    }

    /**
     * Reads "level_i" and "bonusesCount_i" for each i below levelCount. For example, stored levels
     * 2, 0 and 5 give 7. A levelCount of 0 or less returns 0, and repeated calls overwrite the
     * same keys.
     */
    public final int countLevels() {
        int levelSum = 0;

        int levelCount = app.getSettings().levelId + 1;
        for (int i = 0; i < levelCount; i++) {
            String levelCount_key = "level_" + i;
            SettingsStore preferences = app.getPreferences();
            int level = preferences.readInt(levelCount_key);
            this.levelSizes.put(i, level);
            SettingsStore preferences1 = app.getPreferences();
            String concat = "bonusesCount_" + i;


            int readInt2 = preferences1.readInt(concat);
            this.bonusCounts.put(i, readInt2);
            levelSum += level;
        }
        return levelSum;
    }
}
