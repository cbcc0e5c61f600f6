package app.render

import android.graphics.Bitmap
import android.opengl.GLES20
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask

/**
 * Полистовое описание текстуры в GPU и ссылка на элемент-мировой кеш из которой получена текстура.
 *
 *
 * Использует информацию об id в GPU стреда который последний раз вызывал load()
 */
abstract class GlTexture(owner: ElementFactory, minFilter: Int, magFilter: Int, wrapS: Int, wrapT: Int) : MapCollectionHelper() {
	public val owner: ElementFactory = owner
	val minFilter: Int = minFilter
	val magFilter: Int = magFilter
	val wrapS: Int = wrapS
	val wrapT: Int = wrapT
	var width: Int = 0
	var height : Int = 0
	protected var cacheKey : String? = null
	private var refCount: Int = 0






	/**
	 * id в GPU определяемый при вызове load() для  текущего
	 * контекста в
	 *
	 * @return integer or null
	 */
	open fun getTextureId(): Int? {
			// Reads the name this thread got from load(); null if this thread has not loaded the
			// texture.
			val ids = currentThreadArray()
			return ids?.get(0)
		}

	open fun genTextureName(): IntArray {
		val textures = intArrayOf(-2)

		GLES20.glGenTextures(1, textures, 0)


		return textures
	}

	/**
	 * Returns null if the bitmap is recycled or the upload fails; on failure the generated name is
	 * deleted so it is not leaked.
	 */
	fun uploadBitmap(bitmap: Bitmap, recycle: Boolean): IntArray? {
		if (bitmap.isRecycled) {
			return null
		}
		val textures = genTextureName()
		val textureId = textures[0]


		var success = false
		try {

			synchronized(this) {

				// Recycle state is checked again because the first check ran outside the lock.
				if (bitmap.isRecycled==false) {
					width = bitmap.width
					height = bitmap.height
					success = GlUtils.uploadTexture(
						textureId, bitmap,
						minFilter, magFilter, recycle, wrapS, wrapT
					)
				}
			}

		} catch (e: ExecutionException) {
			e.printStackTrace()
		} catch (e: InterruptedException) {
			e.printStackTrace()
		}
		if (success) {

			return textures
		} else {
			owner.renderer.app.logger.logThrowable(Throwable("loadBitmapToGLESTexture failed"))
			GLES20.glDeleteTextures(1, textures,0)
		}
		return null
	}


	open fun release() {
		// At zero or below, names are freed on every thread and the entry keyed by toString() is
		// dropped from the owner's cache.
		if (--refCount <= 0) {
			val threadIds = threadArrays.keys.iterator()
			while (threadIds.hasNext()) {
				val threadId  = threadIds.next()
				val textureId = threadArrays[threadId ]

				val currentId = Thread.currentThread().id
				// GL calls act on the context current to this thread, so only this thread's name
				// is deleted here.
				if (threadId != null && currentId == threadId ) {
					if (textureId != null) {
						GLES20.glDeleteTextures(1, textureId, 0)
					}
				} else {
					// textures of other threads are deleted on the thread that owns them
					val task = FutureTask(
						TextureDeleter(
							textureId,
							threadId,
							1
						)
					)
					owner.renderer.enqueueTask(task, threadId)
				}

			}
			threadArrays.clear()
			// Cached lookups are reset along with the per-thread map.
			cachedThreadId = null
			cachedHandles = null
			owner.textures.remove(toString())
		}
	}





}
