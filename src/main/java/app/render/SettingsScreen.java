/*
 * Settings scene. It builds a header texture, four overlay panels, a sound item and a music item.
 * For each entry of the application's control-mode map it adds one toggle button and one option
 * button. onLeave logs the selected control mode and both volumes, rounded down to steps of 5, and
 * onBack asks the main scene to show its menu.
 */
package app.render;

import velravan.alexey.cinderella3.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SettingsScreen extends BaseScene {
    public final ArrayList<Panel> entries = new ArrayList<>();
    public final GlTexture header;
    public final VolumeMenuItem soundItem;
    public ControlPanel listPanel;
    public final SliderItem musicItem;
    public final OverlayPanel frame;
    public final OverlayPanel entriesBox;

    public SettingsScreen(MainScene scene) {
        super(scene);
        this.header = scene.renderer.getWidgets().createTexture(R.drawable.ic_settings);
        this.frame = new OverlayPanel(this, 1);
        // The panels are built in the order 1, 3, 2, 0. Only codes 1 and 2 are kept in fields.
        new OverlayPanel(this, 3);
        this.entriesBox = new OverlayPanel(this, 2);
        new OverlayPanel(this, 0);
        this.soundItem = new VolumeMenuItem(this);
        this.musicItem = new SliderItem(this);
        HashMap<String, ControlMode> map = scene.app.controlModes;
        if (map != null) {
            for (Map.Entry<String, ControlMode> entry : map.entrySet()) {
                String key = entry.getKey();
                ControlMode value = entry.getValue();
                // The ControlPanel is created on the first map entry, so a null or empty map
                // leaves listPanel null.
                if (this.listPanel == null) {
                    this.listPanel = new ControlPanel(this);
                }
                ControlPanel panel = this.listPanel;
                if (panel != null) {
                    ArrayList<TextControlButton> toggles = panel.toggles;
                    if (toggles != null) {
                        // Each mode adds one TextControlButton with its key and one ControlButton
                        // with its value. Both lists therefore grow in step, in the HashMap's
                        // iteration order.
                        toggles.add(new TextControlButton(panel, key, value));
                    }
                }
                ControlPanel panel2 = this.listPanel;
                if (panel2 != null) {
                    ArrayList<ControlButton> options = panel2.options;
                    if (options != null) {
                        options.add(new ControlButton(panel2, value));
                    }
                }
            }
        }
    }

    @Override
    public final void logShown() {
        // logShown only logs.
        this.engine.renderer.getApp().getLogger().getClass();
        Log2.logTagged("TMP", "nextFragment= Settings");
    }

    @Override
    public final void onLeave() {
        MainScene menu = this.engine;
        ControlMode mode = menu.app.getSelectedControlMode();
        if (mode != null) {
            Log2 logger = this.engine.renderer.getApp().getLogger();
            String modeName = mode.name();
            logger.getClass();
            // The mode is logged by name() only when a mode is selected.
            Log2.logDebug("controlType", modeName);
        }
        Log2 logger2 = this.engine.renderer.getApp().getLogger();
        // Volume is cut to whole steps of 5. Example: 0.47 gives (int)9.4 = 9, and 9 times 5 gives
        // 45.
        String volumeText = String.valueOf((int) (this.soundItem.getCurrentVolume() * 20) * 5);
        logger2.getClass();
        Log2.logDebug("volume", volumeText);
        // Music volume is logged only when a music player exists and the item reports a non-null
        // value. The same rounding applies.
        if (this.engine.renderer.getApp().getMusicPlayer() != null) {
            Number musicValue = this.musicItem.getMusicVolume();
            if (musicValue != null) {
                float musicVolume = musicValue.floatValue();
                Log2 logger3 = this.engine.renderer.getApp().getLogger();
                String musicText = String.valueOf((int) (musicVolume * 20) * 5);
                logger3.getClass();
                Log2.logDebug("musicVolume", musicText);
            }
        }
    }

    @Override
    public final void onBack() {
        MainScene menu = this.engine;
        // onBack does not switch screens itself. It only records the menu in requestedScreen.
        menu.requestedScreen = menu.getMenu();
    }

}
