/*
 * Holds a game-audio SoundPool limited to five simultaneous streams together with a sounds map,
 * and registers a SoundLoadListener so load completions come back to this player.
 */
package app.render

import android.media.AudioAttributes
import android.media.SoundPool
import velravan.alexey.cinderella3.GameApplicationSDK16
import java.util.HashMap

class SoundPlayer(gameApplicationSDK16: GameApplicationSDK16) {
    @JvmField
    val app = gameApplicationSDK16
    @JvmField
    val sounds = HashMap<Any, Any>()
    @JvmField
    val pool: SoundPool

    init {
        val audioAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(
            AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
        pool = SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(5).build()
        pool.setOnLoadCompleteListener(SoundLoadListener(this))
    }
}
