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
            File(music, "fileslist").writeText("music/classic/one.mp3, music/classic/two.mp3, music/classic/cover.jpg")
            File(music, "one.mp3").writeBytes(ByteArray(64))
            File(music, "two.mp3").writeBytes(ByteArray(64))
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
        val playlist = app.musicPlaylist!!
        val volume = app.musicPlayer
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        assertEquals("android.resource://velravan.alexey.cinderella3/raw/muzaretti", playlist.soundUris[0].toString())
        assertEquals(DataSource.toDataSource(app, playlist.soundUris[0]), shadowOf(volume.player).dataSource)
        assertEquals(0.1f, volume.volumeLevel)
        assertEquals(10, app.preferences.readIntOrNull("musicVolumeInteger"))

        val t0 = System.currentTimeMillis()
        val ok = game.framesUntil(600) { app.loaded && game.screen() == "GameScreen" && playlist.soundUris.size == 3 }
        println("DBG ok=$ok ms=${System.currentTimeMillis() - t0} uris=${playlist.soundUris} waiters=${app.adManager.waiters} files=${app.filesDir.list()?.toList()}")
        println("DBG list=" + kotlinx.coroutines.runBlocking { app.adManager.listener.findFileEntries("music/classic", "mp3", 2000L) })
        println("DBG list2=" + kotlinx.coroutines.runBlocking { app.adManager.listener.findFileEntries("music/classic", "mp3", 2000L) })
        assertTrue(ok)
        game.frames(5)
        assertEquals(listOf("one.mp3", "two.mp3"), playlist.soundUris.drop(1).map { it.lastPathSegment })
        repeat(3) {
            val next = (playlist.currentIndex + 1) % 3
            shadowOf(volume.player).invokeCompletionListener()
            assertTrue(game.framesUntil(50) {
                playlist.currentIndex == next && volume.player?.isPlaying == true &&
                    shadowOf(volume.player).dataSource == DataSource.toDataSource(app, playlist.soundUris[next])
            })
        }

        playlist.timer!!.cancel()
        val loop = playlist.mediaSlot.player!!
        playlist.volume = 0.2f
        sensors.registerListener(app.game.accelerometer, accelerometer, SensorManager.SENSOR_DELAY_UI)
        shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(0f, 9.8f, 0f)).build())
        VolumeFadeTask(playlist).run()
        assertEquals(0.14f, shadowOf(loop).leftVolume, 1e-4f)
        shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(0f, 0f, 9.8f)).build())
        VolumeFadeTask(playlist).run()
        assertEquals(0.14f + (volume.volumeLevel - 0.14f) * 0.3f, shadowOf(loop).leftVolume, 1e-4f)

        // one level after another keeps one sensor listener
        app.settings.currentLevel = 2
        app.game
        app.settings.currentLevel = 3
        app.game
        assertEquals(1, shadowOf(sensors).listeners.size)
    }
}
