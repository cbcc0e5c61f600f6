package app.render;

/**
 * Scene whose lifecycle hooks switch the game's load state and log the transition.
 */
public final class PauseState extends BaseScene {
    public final MenuButton touchHandler;

    public PauseState(final MainScene engine) {
        super(engine);
        this.touchHandler = new MenuButton(this);
    }

    @Override
    public final void dispatchClick(final float inputPressureMappedValue, final float touchY) {
        super.dispatchClick(inputPressureMappedValue, touchY);
        final MenuButton eighthTask = this.touchHandler;
        if (!eighthTask.hitTest(inputPressureMappedValue, touchY)) {
            return;
        }
        eighthTask.onPress();
    }

    @Override
    public final void onLeave() {
        this.engine.app.getGame().setState(GameState.Progress);
    }

    @Override
    public final void onBack() {
        this.engine.previousScreen = this.engine.getMenu();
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
