/*
 * Implements the pause screen as a scene with a single start MenuButton. Showing the scene sets
 * the game state to Pause, and leaving sets it back to Progress. Back requests the menu screen.
 * Clicks first go through the base dispatch and reach the button only when the point hits it.
 */
package app.render;

public final class PauseState extends BaseScene {
    public final MenuButton startButton;

    public PauseState(final MainScene engine) {
        super(engine);
        this.startButton = new MenuButton(this);
    }

    @Override
    public final void dispatchClick(final float x, final float y) {
        super.dispatchClick(x, y);
        final MenuButton button = this.startButton;
        if (!button.hitTest(x, y)) {
            return;
        }
        button.onPress();
    }

    @Override
    public final void onLeave() {
        this.engine.app.getGame().setState(GameState.Progress);
    }

    @Override
    public final void onBack() {
        this.engine.requestedScreen = this.engine.getMenu();
    }

    @Override
    public final void logShown() {
        this.engine.renderer.getApp().getLogger().getClass();
        Log2.logTagged("TMP", "nextFragment= Pause");
    }

    @Override
    public final void onShow() {
        this.engine.app.getGame().setState(GameState.Pause);
    }
}
