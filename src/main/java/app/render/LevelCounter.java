package app.render;

import android.util.SparseIntArray;

import velravan.alexey.cinderella3.GameApplicationSDK16;


/**
 * Per-level progress from preferences: levelStars and bonusCounts keyed by level index, and
 * totalStars as the sum of the level values.
 */
public final class LevelCounter {
    public final GameApplicationSDK16 app;

    public final int unusedFlag;
    public int totalStars;


    public final SparseIntArray levelStars;

    public final SparseIntArray bonusCounts;

    public LevelCounter(GameApplicationSDK16 app) {
        this.app = app;
        this.levelStars = new SparseIntArray();

        this.bonusCounts = new SparseIntArray();

        this.unusedFlag = 0;
        // totalStars is taken once here; later preference changes need another countStars call.
        this.totalStars = countStars();
    }

    /**
     * Reads "level_i" and "bonusesCount_i" for each i below levelCount. For example, stored levels
     * 2, 0 and 5 give 7. A levelCount of 0 or less returns 0, and repeated calls overwrite the
     * same keys.
     */
    public final int countStars() {
        int starSum = 0;

        int levelCount = app.getSettings().levelId + 1;
        for (int i = 0; i < levelCount; i++) {
            String starsKey = "level_" + i;
            SettingsStore preferences = app.getPreferences();
            int stars = preferences.readInt(starsKey);
            this.levelStars.put(i, stars);
            SettingsStore preferences1 = app.getPreferences();
            String bonusesKey = "bonusesCount_" + i;


            int bonuses = preferences1.readInt(bonusesKey);
            this.bonusCounts.put(i, bonuses);
            starSum += stars;
        }
        return starSum;
    }
}
