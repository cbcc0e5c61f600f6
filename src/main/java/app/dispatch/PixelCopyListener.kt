/*
 * Passes the pixel copy result code, with both stored objects, to S9.a.
 */
package app.dispatch

import android.view.PixelCopy

import com.inmobi.media.S9

class PixelCopyListener(
	val resultRef: kotlin.jvm.internal.q_2,
	val holder: S9
) : PixelCopy.OnPixelCopyFinishedListener {

	override fun onPixelCopyFinished(result: Int) {
		S9.a(resultRef, holder, result)
	}
}
