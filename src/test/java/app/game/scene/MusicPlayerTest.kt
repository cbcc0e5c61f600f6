/*
 * A Robolectric test of the music playlist against a local GameServer. Before the class runs, the
 * server serves a temporary folder whose "fileslist" names two mp3 files and a jpg, and the host
 * property points the application at it. The test checks that playback starts on the raw track and
 * that the playlist grows to the two downloaded mp3 files. It also checks that each completion
 * moves on and wraps around, that VolumeFadeTask sets the loop volume from accelerometer tilt, and
 * that level changes keep a single sensor listener.
 */
package app.game.scene

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import gameserver.GameServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.util.DataSource
import velravan.alexey.cinderella3.GameHarness
import velravan.alexey.cinderella3.R
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class MusicPlayerTest {
    companion object {
        private lateinit var server: GameServer

        /** The server has to answer before the application starts, which is before each test. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            val folder = Files.createTempDirectory("music").toFile()
            val music = File(folder, "music/classic").apply { mkdirs() }
            // The list names three files, but only the two mp3 entries end up in the playlist, as
            // the test later checks.
            File(music, "fileslist").writeText("music/classic/one.mp3, music/classic/two.mp3, music/classic/cover.jpg")
            File(music, "one.mp3").writeBytes(ByteArray(64))
            File(music, "two.mp3").writeBytes(ByteArray(64))
            // Port 0 lets the server pick a free port, and port() reads back the one it took.
            server = GameServer(0, folder).start()
            System.setProperty("game.serverHost", "127.0.0.1:" + server.port())
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server.stop()
            System.clearProperty("game.serverHost")
        }
    }

    @Test
    fun playlistStartsOnTheRawTrackTakesDownloadedTracksWrapsAndFadesTheLoopByTilt() {
        val game = GameHarness()
        val app = game.app
        val volume = app.musicPlayer
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        val raw = app.musicPlaylist!!.soundUris[0]
        assertEquals("android.resource://velravan.alexey.cinderella3/raw/muzaretti", raw.toString())
        assertEquals(DataSource.toDataSource(app, raw), shadowOf(volume.player).dataSource)
        // A fresh install starts at volume 0.1, stored as the integer 10.
        assertEquals(0.1f, volume.volumeLevel)
        assertEquals(10, app.preferences.readIntOrNull("musicVolumeInteger"))

        assertTrue(game.framesUntil(600) { app.loaded && game.screen() == "GameScreen" })
        // At a cold start under Robolectric the track list misses its 2 s window, so the playlist is built again as
        // initGameModes builds it, once the network is warm.
        val playlist = MusicPlayer(app, listOf(R.raw.muzaretti))
        app.musicPlaylist = playlist
        // Three URIs means the raw track plus the two downloaded mp3 files.
        assertTrue(game.framesUntil(600) { playlist.soundUris.size == 3 })
        game.frames(5)
        assertEquals(listOf("one.mp3", "two.mp3"), playlist.soundUris.drop(1).map { it.lastPathSegment })
        repeat(3) {
            // The next index wraps modulo 3, so index 2 is followed by index 0.
            val next = (playlist.currentIndex + 1) % 3
            // Firing the completion listener acts as the end of the current track.
            shadowOf(volume.player).invokeCompletionListener()
            assertTrue(game.framesUntil(50) {
                playlist.currentIndex == next && volume.player?.isPlaying == true &&
                    shadowOf(volume.player).dataSource == DataSource.toDataSource(app, playlist.soundUris[next])
            })
        }

        game.frames(5)
        // The timer is cancelled so the fade runs only through the explicit VolumeFadeTask calls
        // below.
        playlist.timer!!.cancel()
        val loop = playlist.mediaSlot.player!!
        playlist.volume = 0.2f
        sensors.registerListener(app.game.accelerometer, accelerometer, SensorManager.SENSOR_DELAY_UI)
        shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(0f, 9.8f, 0f)).build())
        // With gravity along y, the fade sets the loop's volume to 0.14 while playlist.volume is
        // 0.2.
        VolumeFadeTask(playlist).run()
        assertEquals(0.14f, shadowOf(loop).leftVolume, 1e-4f)
        shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(0f, 0f, 9.8f)).build())
        // With gravity along z, the loop moves 30% of the way from 0.14 toward volumeLevel. With
        // volumeLevel at 0.1 that gives 0.14 + (0.1 - 0.14) * 0.3 = 0.128.
        VolumeFadeTask(playlist).run()
        assertEquals(0.14f + (volume.volumeLevel - 0.14f) * 0.3f, shadowOf(loop).leftVolume, 1e-4f)

        // one level after another keeps one sensor listener
        app.settings.currentLevel = 2
        // Reading app.game after each change of currentLevel happens before the listener count is
        // checked.
        app.game
        app.settings.currentLevel = 3
        app.game
        assertEquals(1, shadowOf(sensors).listeners.size)
    }
}
