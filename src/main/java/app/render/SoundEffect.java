/*
 * Wraps one sound in the player's SoundPool. The constructor starts the load and registers the
 * effect under its sample id so the load listener can mark it loaded. play stays silent until that
 * flag is set.
 */
package app.render;

import java.util.HashMap;

public final class SoundEffect {
    public final SoundPlayer player;
    public final int soundId;
    public boolean loaded;

    public SoundEffect(SoundPlayer player, int id) {
        this.player = player;
        synchronized(this.player.pool) {
            this.soundId = this.player.pool.load(this.player.app, id, 1);
        }

        HashMap sounds = this.player.sounds;
        sounds.put(this.soundId, this);
    }

    // bit 2 of the mask replaces the given priority with the default of 1
    public static void play(SoundEffect soundEffect, float volume, int priority, int mask) {
        int effectivePriority;
        if ((mask & 2) != 0) {
            effectivePriority = 1;
        } else {
            effectivePriority = priority;
        }

        if (soundEffect.loaded) {
            // Plays at the same volume on both channels, with loop count 0 and normal rate 1.0.
            soundEffect.player.pool.play(soundEffect.soundId, volume, volume, effectivePriority, 0, 1.0F);
        }
    }
}
