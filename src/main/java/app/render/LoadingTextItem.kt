package app.render

import velravan.alexey.cinderella3.R

/**
 * Loading overlay: a translucent dark background node and a text node
 * showing the loading progress.
 */
class LoadingTextItem(val screen: LoadingState) : Widget(screen, screen.engine.renderer) {

    // Text string currently displayed.
    var text: String = ""

    // Text string last rendered to texture.
    var lastText: String = ""

    // Text texture waiting to replace the shown one.
    var pendingTexture: GlTexture? = null

    init {
        // Node 0: semi-transparent background
        val background = renderer.widgets.createTexture(R.drawable.bg_square)
        addTexture(background)
        (nodes[0] as SpriteNode).color = floatArrayOf(0f, 0f, 0f, 0.5f)

        // Initial text at 0% progress
        updateProgressText(0f)
        // Setting lastText to match here stops register from rebuilding the texture created below.
        lastText = text

        // Node 1: progress text
        addTextureNode(renderer.widgets.createText(lastText), true)

        (nodes.last() as SpriteNode).scale = 0.5f
    }

    /**
     * The overlay fills the whole screen and is centred.
     */
    public override fun layout() {
        centerX = 0.5f
        centerY = 0.5f
        width = 1f
        height = 1f
        super.layout()
    }

    fun updateProgressText(progress: Float) {
        // Example: progress 0.456 shows 45%, because the value is truncated, not rounded.
        val percent = (progress * 100).toInt()
        val progressText = screen.engine.renderer.app.getString(R.string.progress)
        text = "$progressText $percent%"
    }

    /**
     * Creates a new text texture when [text] has changed and shows it on the
     * last node once it is ready, releasing the previous one.
     */
    public override fun register() {
        // Detect text change and start new bitmap load
        if (text != lastText && pendingTexture == null) {
            // Only one texture is pending at a time. Text changes made meanwhile wait until it is
            // swapped in, then the latest text is rendered.
            pendingTexture = renderer.widgets.createText(text)
            lastText = text
        }

        // Swap target node texture once the pending texture upload is complete
        pendingTexture?.let { texture ->
            if (texture.getTextureId() != null) {
                val textNode = nodes.last() as SpriteNode
                textNode.texture?.release()
                textNode.texture = texture
                pendingTexture = null
            }
        }

        super.register()
    }
}
