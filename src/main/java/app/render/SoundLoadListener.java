/*
 * Marks an effect loaded when its SoundPool sample finishes with status 0 and plays it at once at
 * volume 0.001. Any other status leaves the effect unloaded, so its play calls stay silent.
 */
package app.render;

import android.media.SoundPool;

import java.util.HashMap;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final SoundPlayer player;

    public SoundLoadListener(SoundPlayer player) {
        this.player = player;
    }

    @Override
    public final void onLoadComplete(SoundPool pool, int sampleId, int status) {
        HashMap sounds = this.player.sounds;
        if (status == 0) {
            SoundEffect soundEffect = (SoundEffect) sounds.get(sampleId);
            if (soundEffect != null) {
                soundEffect.loaded = true;
            }
            SoundEffect soundEffect2 = (SoundEffect) sounds.get(sampleId);
            if (soundEffect2 != null) {
                // 14 & 2 is nonzero, so the priority becomes 1 whatever value is passed.
                SoundEffect.play(soundEffect2, 0.001f, 0, 14);
            }
        }
    }
}
