package app.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import java.util.concurrent.Callable

/**
 * Callable that draws [text] into a new bitmap, one line per "\n"-separated
 * part, centred horizontally.
 *
 * Each line is drawn twice: a black copy with [GameRenderer.blurFilter],
 * offset by 3% of the font size, as a shadow, then the line itself in [color].
 */
class TextBitmapRenderer(
    val color: Int,
    val height: Int,
    val scale: Int,
    val text: String
) : Callable<Bitmap?> {

    override fun call(): Bitmap? {
        val lines = text.split("\n").toTypedArray()
        // The divisor equals lines.size, so each line gets an equal share: height 90 with 3 lines
        // gives a font size of 30.
        val fontSize = height.toFloat() / ((lines.size - 1) * 0f + lines.size)
        val paint = Paint()
        paint.textSize = fontSize
        paint.isAntiAlias = false
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = Typeface.SANS_SERIF

        val bounds = GlUtils.measureTextBounds(lines, paint)
        // This is always 0, so lines are stacked by their measured heights alone.
        val lineGap = (0f * fontSize).toInt()
        paint.color = color
        val totalTextHeight = GlUtils.totalHeight(bounds, fontSize)
        // The bitmap is height times scale wide. A zero width or height gives null instead of a
        // bitmap.
        val width = height * scale
        val bitmap: Bitmap? = if (width != 0 && height != 0) {
            try {
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            } catch (t: Throwable) {
                t.printStackTrace()
                null
            }
        } else {
            null
        }

        if (bitmap != null) {
            val canvas = Canvas(bitmap)
            // This start keeps the whole block of lines centred vertically.
            var y = height / 2 - totalTextHeight / 2
            // Example: font size 30 gives an offset of 0 after truncation, and 34 gives 1.
            val offset = (fontSize * 0.03f).toInt()
            for (index in lines.indices) {
                paint.color = Color.BLACK
                paint.maskFilter = GameRenderer.blurFilter // Add soft shadow layer
                canvas.drawText(
                    lines[index],
                    (width / 2).toFloat() + offset,
                    y - bounds[index].top + offset,
                    paint
                )
                paint.color = color
                paint.maskFilter = null // Draw crisp foreground text
                canvas.drawText(lines[index], width / 2f, y - bounds[index].top, paint)
                y += (bounds[index].height() + lineGap).toFloat() // Step to next line baseline
            }
        }
        return bitmap
    }
}
