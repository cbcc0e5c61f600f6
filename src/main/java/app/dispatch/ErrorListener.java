/*
 * MediaPlayer error listener shared by two targets. Kind 0 hands the player and both codes to L8.a
 * and returns its answer. Any other kind treats the target as a PlaybackController, logs the codes
 * and stops playback if it is running.
 */
package app.dispatch;

import app.ads.PlaybackController;
import app.ads.SdkLog;

import android.media.MediaPlayer;

import com.inmobi.media.L8;

public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final int kind;
    public final Object target;

    public ErrorListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        switch (this.kind) {
            case 0:
                return L8.a((L8) this.target, mediaPlayer, what, extra);
            default:
                PlaybackController playbackController = (PlaybackController) this.target;
                SdkLog.logWarning("MediaPlayer error: " + text.Strings.joinLabeled(what, extra, "error: ", " extra: "), null);
                if (playbackController.playing) {
                    playbackController.stop();
                }
                // Returning true tells MediaPlayer the error was handled, so its completion
                // listener is not called afterwards.
                return true;
        }
    }
}
