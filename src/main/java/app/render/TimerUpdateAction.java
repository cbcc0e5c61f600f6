/*
 * Shows a progress hint for an option button. The group's title is filled in with the count left,
 * which is remaining minus the stars earned beyond unusedFlag. The message goes to a kind-3
 * TaskDispatcher on the activity's UI thread. It is shown at most once per 2000 ms, tracked in the
 * throttle screen's lastHintTime.
 */
package app.render;

import android.app.Activity;

import app.dispatch.TaskDispatcher;
import app.game.scene.GameScreen;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TimerUpdateAction implements Function0 {

    public final GameScreen screen;
    public final GameScreen throttleState;
    public final OptionButton host;
    public final int remaining;

    public TimerUpdateAction(GameScreen screen, GameScreen throttleState, OptionButton host, int initialValue) {
        this.screen = screen;
        this.throttleState = throttleState;
        this.host = host;
        this.remaining = initialValue;
    }


    @Override
    public final Object invoke() {
        screen.engine.getClass();
        OptionGroup options = this.host.group;
        String template = options.title;
        LevelCounter counter = options.screen.engine.renderer.getApp().getLevelCounter();
        int total = counter.totalStars;
        int flag = counter.unusedFlag;
        // A negative difference is clamped to zero first. Example: remaining 10, totalStars 7 and
        // unusedFlag 3 give "6".
        int done = Math.max(0, total - flag);
        // String.replace swaps every occurrence of "10" in the title, not only the first.
        String placeholder = "10";
        String remainingStr = "" + (this.remaining - done);
        String message = template.replace(placeholder, remainingStr);
        long now = System.currentTimeMillis();
        GameScreen throttle = this.throttleState;
        long last = throttle.lastHintTime;
        // lastHintTime is updated before the activity check, so a null activity still starts a new
        // 2000 ms window.
        if (now - last > 2000L) {
            throttle.lastHintTime = System.currentTimeMillis();
            Activity activity = throttle.engine.app.activity;
            if (activity != null) {
                TaskDispatcher show = new TaskDispatcher(3,activity,message);
                // runOnUiThread runs the dispatcher at once when already on the UI thread and
                // posts it otherwise.
                activity.runOnUiThread(show);
            }
        }
        return Unit.INSTANCE;
    }
}
