/*
 * Runs one of two option-button actions, chosen by which constructor ran. Mode 1 invokes the
 * button's selectedAction when isAffordable holds and its unselectedAction otherwise. Mode 0
 * records the button's index within its group, saves it to preferences under the group key, and
 * logs the key and index.
 */
package app.render;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PaintAction implements Function0 {

    public final int mode;
    public final OptionButton owner;

    public PaintAction(OptionButton host) {
        this.owner = host;
        this.mode = 1;
    }

    /**
     * The int argument only selects mode 0; its value is never read.
     */
    public PaintAction(OptionButton host, int unused) {
        this.owner = host;
        this.mode = 0;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
        case 0 -> {
            OptionButton host = owner;
            OptionGroup optionGroup = host.group;
            optionGroup.getClass();
            optionGroup.getClass();
            int[] chosen = optionGroup.selection;
            ArrayList groupOptions = optionGroup.options;
            // indexOf returns -1 when the button is not in the group's options, and that -1 is
            // then stored, saved and logged.
            chosen[0] = groupOptions.indexOf(host);
            GameRenderer gameRenderer = host.renderer;
            SettingsStore preferences = gameRenderer.getApp().getPreferences();
            String key = optionGroup.key;
            preferences.writeValue(chosen[0], key);
            Log2 logger = gameRenderer.getApp().getLogger();
            String message = key + "  " + groupOptions.indexOf(host);
            logger.getClass();
            Log2.logDebug("Paint", message);
            return Unit.INSTANCE;
        }
        default -> {
            OptionButton button = owner;
            if (button.isAffordable()) {
                button.selectedAction.invoke();
            } else {
                button.unselectedAction.invoke();
            }
            return Unit.INSTANCE;
        }
        }
    }
}
