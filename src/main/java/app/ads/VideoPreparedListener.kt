/*
 * Handles MediaPlayer preparation for a PlaybackController: fits the surface to the video frame,
 * reports duration, marks it prepared, derives a stats bitrate, then optionally starts playback.
 */
package app.ads

import android.media.MediaPlayer

class VideoPreparedListener(
    val holder: PlaybackController
) : MediaPlayer.OnPreparedListener {

    override fun onPrepared(mp: MediaPlayer) {
        val duration = mp.duration
        val surface = holder.surfaceView
        // Without a surface both sizes are 0.
        val surfaceWidth = surface?.width ?: 0
        val surfaceHeight = surface?.height ?: 0

        holder.mediaPlayer?.let { player ->
            val frameHeight = player.videoHeight
            val frameWidth = holder.mediaPlayer?.videoWidth ?: 1
            DeviceUtils.setVideoLayout(surface, frameWidth, frameHeight, surfaceWidth, surfaceHeight)
        }

        holder.listener?.onDuration(duration)
        holder.prepared = true

        holder.stats?.apply {
            // Skipped when size or duration is zero, which avoids dividing by zero.
            if (sizeBytes > 0 && duration > 0) {
                val bytesToMB = sizeBytes / 1_000_000f
                // Example: 6,000,000 bytes over 60,000 ms gives 0.8 here, 48 below, bitrate about
                // 0.0167.
                val bitRateKbps = bytesToMB / 1_000f / (duration / 60_000f * 0.0075f)
                val bitRateBits = bytesToMB * 8f
                bitrate = bitRateKbps / bitRateBits
            }
        }

        if (holder.startOnPrepared) {
            holder.start()
        }
    }
}
