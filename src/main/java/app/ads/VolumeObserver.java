/*
 * Reacts to content changes by reading the music stream volume as a fraction of its maximum. Only
 * when that fraction differs from the last one seen does it broadcast. The new value goes into
 * lastVolume and the controller's volume. It is then sent, with each holder's name, through
 * setDeviceVolume to the web view of every active tracked view, after loading the registry into
 * the controller if that field is null.
 */
package app.ads;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Iterator;

/**
 * Watches the media volume and sends the level, normalized to the range
 * 0 to 1, to every tracked web view when it changes.
 */
public final class VolumeObserver extends ContentObserver {
    public float lastVolume;
    public final Context context;
    public final AudioManager audioManager;
    public final OmidScriptInjector webViewBridge;
    public final ViewabilityController controller;

    public VolumeObserver(Handler handler, Context context, OmidScriptInjector webViewBridge, ViewabilityController controller) {
        super(handler);
        this.context = context;
        // The "audio" string is the Context.AUDIO_SERVICE name.
        this.audioManager = (AudioManager) context.getSystemService("audio");
        this.webViewBridge = webViewBridge;
        this.controller = controller;
    }

    public final float currentVolume() {
        AudioManager audioManager = this.audioManager;
        // stream 3 is the music stream
        int streamVolume = audioManager.getStreamVolume(3);
        int streamMaxVolume = audioManager.getStreamMaxVolume(3);
        // A zero maximum or a zero level returns 0 without dividing. For example, level 7 of 15
        // gives about 0.467.
        if (streamMaxVolume > 0 && streamVolume > 0) {
            float volume = (float) streamVolume / streamMaxVolume;
            // The clamp caps a level reported above the maximum at 1.
            if (volume > 1.0F) {
                return 1.0F;
            }
            return volume;
        }
        return 0.0F;
    }

    public final void notifyVolume() {
        float volume = this.lastVolume;
        ViewabilityController controller = this.controller;
        controller.volume = volume;
        if (controller.viewTrackers == null) {
            controller.viewTrackers = TrackedViewRegistry.INSTANCE;
        }
        for (Iterator iterator = Collections.unmodifiableCollection(controller.viewTrackers.activeEntries).iterator(); iterator.hasNext();) {
            TrackedView trackedView = (TrackedView) iterator.next();
            BaseWebViewHolder holder = trackedView.holder;
            WebView webView = holder.getWebView();
            String name = holder.name;
            Object[] args = {volume, name};
            OmidScriptInjector.bridge.callMethod(webView, "setDeviceVolume", args);
        }
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        float volume = currentVolume();
        // The comparison is exact, and since lastVolume starts at 0, a muted stream on the first
        // change sends nothing.
        if (volume != lastVolume) {
            lastVolume = volume;
            notifyVolume();
        }
    }
}
