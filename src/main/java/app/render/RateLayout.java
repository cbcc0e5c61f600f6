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
    public int targetScale;
    public LevelCarousel carousel;
    public final TextInputField loginField;
    public Job loadJob;
    public final ActionButton boardPanel;
    public final ActionButton listFrame;
    public final ActionButton toggleButton;
    public final ActionButton emailLabel;
    public float scale;
    public float laidOutScale;

    public RateLayout(GameScreen context) {
        this.context = context;
        // Defaults are enabled, laidOutScale 2, scale 1 and targetScale 1.
        this.enabled = true;
        this.laidOutScale = 2.0F;
        this.scale = 1.0F;
        this.targetScale = 1;
        long now = System.currentTimeMillis();
        // Button codes are not in field order: listFrame gets code 3, toggleButton 1, emailLabel 2.
        this.boardPanel = new ActionButton(this, 0);
        this.listFrame = new ActionButton(this, 3);
        this.toggleButton = new ActionButton(this, 1);
        long after1 = System.currentTimeMillis();
        this.emailLabel = new ActionButton(this, 2);
        long after2 = System.currentTimeMillis();
        long after3 = System.currentTimeMillis();
        this.loginField = new TextInputField(this);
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
     * While the panel is open (targetScale 0) and the player's row, the last of the scene's history, shows another login or
     * star total than the saved ones, the board is loaded again on this thread, so the panel starts no other load
     * until this one ends.
     */
    public final void loadRating(GameScreen scene) {
        GameApplicationSDK16 app = scene.engine.app;
        ArrayList<ProgressInfo> history = scene.getHistory();
        ProgressInfo own = history == null || history.isEmpty() ? null : history.get(history.size() - 1);
        if (targetScale == 0 && (own == null || !app.getLogin().equals(own.login) || own.stars != app.getLevelCounter().totalStars)) {
            ResourceCache adManager = app.getAdManager();
            new RateLoadTask(app, adManager.getJavaServers(), adManager.getDownloader()).call();
        }
    }
}
