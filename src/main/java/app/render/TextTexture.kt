/*
 * A text texture drawn asynchronously by TextBitmapProvider, with nearest filtering and repeat
 * wrap. toString builds a cache key once from the text, color, height, scales and sampler
 * settings, stores it and returns it on later calls.
 */
package app.render

import android.opengl.GLES20

class TextTexture(val factory: ElementFactory, val text: String, val color: Int, val textHeight: Int, val widthScale: Int, val scale: Float) :
    AsyncBitmapTexture(factory, TextBitmapProvider(factory, text, color, textHeight, widthScale), GLES20.GL_NEAREST, GLES20.GL_NEAREST, GLES20.GL_REPEAT, GLES20.GL_REPEAT) {
    override fun toString(): String {
        val key = cacheKey
        if (key != null) {
            return key
        }
        val newKey = StringBuilder(text).append(color).append(textHeight).append(color).append(widthScale).append(scale).append(0.0f).append(magFilter).append(wrapS).append(wrapT).toString()
        cacheKey = newKey
        return newKey
    }
}
