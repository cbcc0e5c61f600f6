/*
 * Video-size listener that casts its stored View to L8 for kind 0, or to V6 otherwise, and
 * forwards the player and the new width and height to that class's static handler. If the View is
 * not the matching subclass, the cast throws ClassCastException when the size changes.
 */
package app.dispatch;

import android.media.MediaPlayer;
import android.view.View;

import com.inmobi.media.L8;
import com.inmobi.media.V6;

public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final int kind;
    public final View view;

    public VideoSizeListener(View view, int i) {
        this.kind = i;
        this.view = view;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        switch (this.kind) {
            case 0:
                L8.c((L8) this.view, mediaPlayer, width, height);
                return;
            default:
                V6.a((V6) this.view, mediaPlayer, width, height);
                return;
        }
    }
}
