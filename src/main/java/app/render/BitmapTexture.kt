/*
 * Uploads one Bitmap as a GL texture with linear filtering and repeat wrapping, and leaves the
 * bitmap unrecycled.
 */
package app.render

import android.graphics.Bitmap
import android.opengl.GLES20

/**
 * Конкретная реализация GlTexture для отдельного элемента.
 */
internal class BitmapTexture( owner: ElementFactory, val bitmap: Bitmap) : GlTexture(owner,
    GLES20.GL_LINEAR,
	GLES20.GL_LINEAR,
	GLES20.GL_REPEAT,
	GLES20.GL_REPEAT) {
	override fun allocateArray(): IntArray? {
	
		return uploadBitmap(bitmap, false)
	
	}

	/**
	 * The key is the bitmap's string followed by the four filter and wrap ints. It is built on the
	 * first call and reused after that.
	 */
	override fun toString(): String {
		if (cacheKey!= null){
			return cacheKey!!
		}
         val key = StringBuilder(bitmap.toString())
         key.append(minFilter)
         key.append(magFilter)
         key.append(wrapS)
         key.append(wrapT)
		cacheKey = key.toString()
		return cacheKey!!
	}


}
