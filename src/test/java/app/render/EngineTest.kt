/*
 * Robolectric tests of the render engine. They cover loading Model3D from raw resources, including
 * scaling, normal overrides and bad data. They cover caching textures by id and filter, and the
 * rule that images must be power-of-two sized. They check that drawFrame switches screens with
 * each lifecycle callback called once, and that QualityController moves the quality level and
 * scale with measured frame rate.
 */
package app.render

import android.opengl.GLES20
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBitmapFactory
import velravan.alexey.cinderella3.GameApplicationSDK16
import velravan.alexey.cinderella3.GameHarness
import velravan.alexey.cinderella3.R
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class EngineTest {
    /**
     * The getter reads the Robolectric application again on each access.
     */
    private val app get() = RuntimeEnvironment.getApplication() as GameApplicationSDK16

    /**
     * The positions are copied out, and the buffer is rewound to 0 so later reads of the same mesh
     * start at its beginning.
     */
    private fun positions(model: Model3D, frame: Int) =
        (model.meshes[frame] as VertexBufferObjects).mesh.vertexCoords.let { b -> FloatArray(b.capacity()).also { b.get(it); b.position(0) } }

    @Test
    fun modelsLoadFromTheRawFormatAndBadDataLeavesThemUnloaded() {
        val renderer = app.gameEngine
        // The engine loads its models on loadJob, so the plane is only checked after that job
        // completes.
        runBlocking { renderer.loadJob.join() }
        val plane = renderer.plane
        assertTrue(plane.isLoaded)
        assertEquals(1, plane.meshes.size)
        // The plane is one mesh of 6 vertices, that is, two triangles, with coordinates spanning
        // -0.5 to 0.5.
        assertEquals(6, plane.meshes[0].vertexCount)
        val quad = positions(plane, 0)
        assertEquals(-0.5f, quad.min(), 1e-4f)
        assertEquals(0.5f, quad.max(), 1e-4f)

        val body = Model3D(renderer, R.raw.girl_body, loadAsync = false)
        // A scale of 2 and a lambda that fills the normals with 0.25 give positions exactly twice
        // the unscaled model's and a first normal value of 0.25.
        val bigBody = Model3D(renderer, R.raw.girl_body, 2f, { it.fill(0.25f) }, loadAsync = false)
        assertEquals(2, bigBody.meshes.size)
        for (frame in 0 until 2) {
            // Each frame's vertex count is a multiple of 3, so it holds whole triangles.
            assertEquals(0, bigBody.meshes[frame].vertexCount % 3)
            val base = positions(body, frame)
            val scaled = positions(bigBody, frame)
            for (i in base.indices) assertEquals(2 * base[i], scaled[i], 1e-5f)
            val normals = (bigBody.meshes[frame] as VertexBufferObjects).mesh.normals!!
            assertEquals(0.25f, normals.get(0), 0f)
        }

        val uncaught = java.util.Collections.synchronizedList(ArrayList<Throwable>())
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Models loaded asynchronously fail on other threads, so the default handler is swapped to
        // collect any exception they throw. The old handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught.add(e) }
        try {
            val hair = Model3D(renderer, R.raw.hair_long)
            // Both ids in this list are expected to leave their model unloaded with no meshes and
            // no uncaught exception.
            val broken = intArrayOf(R.raw.key_0, 0x7f0bffff).map { Model3D(renderer, it) }
            // Every pending storage job is joined so all three loads have finished before the
            // checks.
            runBlocking { app.storage.pending.forEach { (it as Job).join() } }
            assertTrue(hair.isLoaded)
            broken.forEach { assertFalse(it.isLoaded); assertTrue(it.meshes.isEmpty()) }
            assertEquals(listOf<Throwable>(), uncaught)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    private fun upload(texture: GlTexture): IntArray? {
        // It polls up to 200 times, 10 ms apart, about 2 s in all, for the texture's per-thread
        // array, and returns null if none appears.
        repeat(200) {
            texture.currentThreadArray()?.let { return it }
            Thread.sleep(10)
        }
        return null
    }

    @Test
    fun resourceTexturesAreCachedAndMustBePowerOfTwo() {
        val renderer = app.gameEngine
        val widgets = renderer.widgets
        assertSame(renderer.playTexture, widgets.createTexture(R.drawable.play_normal))
        // The cache is keyed by filter as well as id, so the same drawable with GL_NEAREST gives a
        // new texture.
        assertNotSame(renderer.playTexture, widgets.createTexture(R.drawable.play_normal, GLES20.GL_NEAREST))
        assertNotNull(upload(renderer.playTexture))
        assertTrue(renderer.playTexture.width > 0 && renderer.playTexture.height > 0)

        // A width of 100 is not a power of two, so no texture id is made and no bitmap is kept.
        ShadowBitmapFactory.provideWidthAndHeightHints(R.drawable.frame, 100, 64)
        val odd = widgets.createTexture(R.drawable.frame) as AsyncBitmapTexture
        assertNull(odd.getTextureId())
        assertNull(odd.pendingBitmap.get())
        // A resource that is no image decodes to null, as on a device, and the decode ends.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        // A raw model resource is decoded as an image here.
        val noImage = widgets.createTexture(R.raw.plane) as AsyncBitmapTexture
        assertNull(noImage.getTextureId())
        // get waits up to 5 s, which proves the decode finished with null instead of hanging.
        assertNull(noImage.pendingBitmap.get(5, TimeUnit.SECONDS))
    }

    /**
     * Each override counts its calls so the test can see how often drawFrame calls each lifecycle
     * step.
     */
    private class ProbeScreen(scene: MainScene) : BaseScene(scene) {
        var left = 0
        var laidOut = 0
        var resized = 0
        var shown = 0
        var updated = 0
        override fun onLeave() { left++ }
        override fun layoutAll() { laidOut++ }
        override fun onShow() { resized++ }
        override fun logShown() { shown++ }
        override fun updateAll() { updated++ }
    }

    @Test
    fun drawFrameSwitchesToTheRequestedScreenOnceAndQualityFollowsFrameRate() {
        val game = GameHarness()
        assertTrue(game.framesUntil(600) { game.app.loaded && game.screen() == "GameScreen" })
        val scene = game.app.scene
        val first = ProbeScreen(scene)
        val second = ProbeScreen(scene)
        scene.requestedScreen = first
        game.frames(3)
        assertSame(first, scene.currentScreen)
        // Over three frames the switch happens once: first is laid out, resized and logged once
        // each, and updated on each of the 3 frames.
        assertEquals(listOf(0, 1, 1, 1, 3), listOf(first.left, first.laidOut, first.resized, first.shown, first.updated))
        scene.requestedScreen = second
        game.frames(2)
        assertSame(second, scene.currentScreen)
        assertEquals(1, first.left)
        // The old screen is left once, and the new one is set up once and updated on both frames.
        assertEquals(listOf(1, 1, 1, 2), listOf(second.laidOut, second.resized, second.shown, second.updated))

        val engine = game.app.gameEngine
        val surface = game.renderer as SurfaceRenderer
        val quality = QualityController(game.app)
        // Each run fills frameTimes with sampleCount timestamps spaced frameNanos apart, the last
        // one frameNanos before now, then calls update. Many repeats let the level settle.
        fun run(frames: Int, frameNanos: Long) = repeat(frames) {
            val now = System.nanoTime()
            quality.frameTimes.clear()
            for (i in quality.sampleCount downTo 1) quality.frameTimes.add(now - i * frameNanos)
            quality.update(engine, surface)
        }
        // At 60 fps the measured rate meets the target, the level is 2 and the scale is above 0.9.
        run(1000, 1_000_000_000L / 60)
        assertTrue(quality.measuredFps >= surface.targetFps)
        assertEquals(2, quality.qualityLevel)
        assertTrue(quality.qualityScale > 0.9f)

        scene.currentScreen = scene.menu
        run(300, 100_000_000L)
        // At 10 fps while the menu is current, the level stays at 2.
        assertEquals(2, quality.qualityLevel)
        scene.currentScreen = second
        // At 10 fps on another screen, the measured rate is below 70% of the target, the level
        // drops to 0 and the scale falls below 0.1.
        run(1000, 100_000_000L)
        assertTrue(quality.measuredFps < 0.7 * surface.targetFps)
        assertEquals(0, quality.qualityLevel)
        assertTrue(quality.qualityScale < 0.1f)
    }
}
