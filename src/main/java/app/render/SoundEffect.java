package app.render;

import java.util.HashMap;

public final class SoundEffect {
    public final SoundPlayer manager;
    public final int soundId;
    public boolean loaded;

    public SoundEffect(SoundPlayer manager, int id) {
        this.manager = manager;
        synchronized(this.manager.pool) {
            this.soundId = this.manager.pool.load(this.manager.app, id, 1);
        }

        HashMap sounds = this.manager.sounds;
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
            soundEffect.manager.pool.play(soundEffect.soundId, volume, volume, effectivePriority, 0, 1.0F);
        }
    }
}
