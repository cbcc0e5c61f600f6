/*
 * Exit scene. onShow stamps the current time; a back press less than one second after that stamp
 * finishes the activity, and a later press only requests the menu. Both paths set requestedScreen
 * to the menu.
 */
package app.render;

import ru.elvetec.gamelib.MainActivity;

public final class BackPressController extends BaseScene {
    public final MainScene engine;

    public final PromoNode backButton;

    public final PromoNode closeButton;

    public long pressCount;

    public long lastPressTime;

    public BackPressController(MainScene engine) {
        super(engine);
        this.engine = engine;

        this.closeButton = new PromoNode(this, 5);
        new PromoNode(this, 4);
        this.backButton = new PromoNode(this, 3);
        new PromoNode(this, 0);
        new PromoNode(this, 1);
        new PromoNode(this, 2);
    }

    @Override
    public void onShow() {
        // This stamp is what onBack measures against.
        this.lastPressTime = System.currentTimeMillis();
    }

    @Override
    public void logShown() {
        this.engine.renderer.getApp().getLogger().getClass();
        Log2.logTagged("TMP", "nextFragment= ExitApp");
    }

    @Override
    public void onBack() {

        // System.currentTimeMillis() — она возвращает текущее время в миллисекундах, прошедшее с 1 января 1970 года
        long currentTime = System.currentTimeMillis();
        // lastPressTime changes only in onShow, so the window runs from showing the scene, not
        // from an earlier press. Shown at 10,000 ms, a press at 10,600 closes the app and one at
        // 11,200 does not.
        if (currentTime - this.lastPressTime < 1000L) {
            // двойное нажатие
            // тут закрытие вообще
            this.engine.requestedScreen = this.engine.getMenu();
            MainActivity activity = this.engine.app.activity;
            // With no activity attached, nothing is closed and only the menu request stands.
            if (activity != null) {
                activity.getGameApplication().getLogger().getClass();
                Log2.log("MainActivity closeApp()");
                activity.finish();
            }

        }
        else {
            // одно скажатие
            this.engine.requestedScreen = this.engine.getMenu();
        }
    }
}
