package app.render;

import app.game.scene.GameScreen;
import kotlinx.coroutines.Job;
import velravan.alexey.cinderella3.GameApplicationSDK16;

import java.util.ArrayList;

/**
 * Holds the four rate buttons, the text field and the hint panel for one GameScreen.
 */
public final class RateLayout {
    public final GameScreen context;
    public boolean enabled;
    public final HintPanel hintPanel;
    public int level;
    public LevelCarousel parent;
    public final TextInputField pointerSet;
    public Job loadJob;
    public final ActionButton rateA;
    public final ActionButton rateB;
    public final ActionButton rateC;
    public final ActionButton rateD;
    public float scale;
    public float speed;

    public RateLayout(GameScreen context) {
        this.context = context;
        // Defaults are enabled, speed 2, scale 1 and level 1.
        this.enabled = true;
        this.speed = 2.0F;
        this.scale = 1.0F;
        this.level = 1;
        long now = System.currentTimeMillis();
        // Button codes are not in field order: rateB gets code 3, rateC 1, rateD 2.
        this.rateA = new ActionButton(this, 0);
        this.rateB = new ActionButton(this, 3);
        this.rateC = new ActionButton(this, 1);
        long after1 = System.currentTimeMillis();
        this.rateD = new ActionButton(this, 2);
        long after2 = System.currentTimeMillis();
        long after3 = System.currentTimeMillis();
        this.pointerSet = new TextInputField(this);
        long after4 = System.currentTimeMillis();
        this.hintPanel = new HintPanel(this);
        long after5 = System.currentTimeMillis();
        // Logs only when the buttons plus the text field took over 100 ms. For example, 60 + 50 =
        // 110 ms logs. Hint panel time is printed but not counted in the threshold.
        if (after4 - now > 100L) {
            Log2 logger = context.engine.renderer.getApp().getLogger();
            String message = new StringBuilder("TMPTime RatesInit = ").append(after1 - now).append(",")
                    .append(after2 - after1).append(",")
                    .append(after3 - after2).append(",")
                    .append(after4 - after3).append(",")
                    .append(after5 - after4).toString();
            logger.getClass();
            Log2.log(message);
        }
    }

    /**
     * While the panel is open (level 0) and the player's row, the last of the scene's history, shows another login or
     * star total than the saved ones, the board is loaded again on this thread, so the panel starts no other load
     * until this one ends.
     */
    public final void loadRating(GameScreen scene) {
        GameApplicationSDK16 app = scene.engine.app;
        ArrayList<ProgressInfo> history = scene.getHistory();
        ProgressInfo own = history == null || history.isEmpty() ? null : history.get(history.size() - 1);
        if (level == 0 && (own == null || !app.getLogin().equals(own.label) || own.total != app.getLevelCounter().totalStars)) {
            ResourceCache adManager = app.getAdManager();
            new RateLoadTask(app, adManager.getPendingRequests(), adManager.getListener()).call();
        }
    }
}
