package app.render

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import velravan.alexey.cinderella3.R

/**
 * An item of the exit screen. Kind 3 goes back to the menu and kind 5 closes the app. Kind 0 shows the promoted
 * app's image and opens its store page; kind 1 shows the exit link and opens it. Each of those two shows and takes
 * presses only once the ad settings and the image have loaded. Kinds 2 and 4 show nothing.
 */
class PromoNode(val owner: BackPressController, val kind: Int) : Widget(owner, owner.engine.renderer) {
    /** The image or link that the last node shows. */
    private var shown: Any? = null

    init {
        if (kind != 2 && kind != 4) {
            initBase()
            if (kind == 3 || kind == 5) {
                addTextureNode(renderer.widgets.createTexture(if (kind == 3) R.drawable.ic_back else R.drawable.ic_next), true)
            }
            hint = CallbackAdapter(1, this, nodes[0].color)
        }
    }

    override fun register() {
        val ads = owner.engine.app.configAsync
        val content: Any? = if (kind == 0) ads?.loader?.image else if (kind == 1) ads?.config?.exitUrl else null
        if (content != null && content != shown) {
            if (shown != null) nodes.removeAt(nodes.size - 1)
            addTextureNode(if (content is Bitmap) BitmapTexture(renderer.widgets, content) else renderer.widgets.createText(content as String), true)
            shown = content
            layout()
        }
        if (kind == 3 || kind == 5 || shown != null) super.register()
    }

    override fun hitTest(x: Float, y: Float): Boolean = (kind == 3 || kind == 5 || shown != null) && super.hitTest(x, y)

    override fun onPress() {
        val app = owner.engine.app
        when (kind) {
            0 -> app.configAsync?.loader?.loadedApp?.let { FeedbackScreen.openStorePage(app, it) }
            1 -> try {
                app.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(shown as String)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: Throwable) {
                Log2.logThrowable(app.logger, e)
            }
            3 -> owner.engine.requestedScreen = owner.engine.menu
            5 -> app.activity?.finish()
        }
    }

    override fun layout() {
        width = if (kind == 1) 0.8f else if (kind == 0) 0.5f else 0.2f
        height = if (kind == 1) 0.08f else if (kind == 0) 0.3f else 0.2f
        centerX = if (kind == 3) 0.3f else if (kind == 5) 0.7f else 0.5f
        centerY = if (kind == 0) 0.22f else if (kind == 1) 0.78f else 0.5f
        super.layout()
    }
}
