/*
 * Builds one of five feedback-screen widgets, chosen by variant, and gives each its own press
 * action and placement. Variants 0 and 4 are text buttons on the play/pause base. Variant 1 is the
 * rating image, and variants 2 and 3 are text labels placed relative to owner.rateImage. Only
 * variants 0, 1 and 4 react to presses. Layout values are fractions of the screen, recomputed on
 * each layout call from the renderer's current size.
 */
package app.render

import velravan.alexey.cinderella3.R

class ButtonLayout(private val owner: FeedbackScreen, private val variant: Int) : Widget(owner, owner.engine.renderer) {

    init {
        when (variant) {
            0 -> {
                val renderer = owner.engine.renderer
                val app = renderer.app

                // Must run before the next two lines, which cast nodes[0] and nodes[1] to
                // SpriteNode.
                initBase()
                (nodes[0] as SpriteNode).texture = renderer.playTexture
                (nodes[1] as SpriteNode).texture = renderer.pauseTexture

                val message = app.getString(R.string.feedback2)

                addTextureNode(renderer.widgets.createText(message, renderer.textureSize * 2), true)
                // The text node just added is the last node, and it is scaled down to 80% so it
                // fits inside the button.
                val label = nodes.last() as SpriteNode
                label.scale = .8f
            }
            1 -> {
                val renderer = owner.engine.renderer
                addTextureNode(renderer.widgets.createPairTexture(R.drawable.rate1, R.drawable.rate2), true)
            }
            2,3 -> {
                val renderer = owner.engine.renderer
                // Variant 2 shows the rate text and variant 3 the three-star feedback text; both
                // reuse this branch.
                val text = renderer.app.getString(if(variant==2) R.string.rate else R.string.feedback_3_star)
                addTextureNode(renderer.widgets.createText(text, renderer.textureSize * 2), true)
                (nodes[0] as SpriteNode).color = floatArrayOf(0.66796875f, 0.05078125f, 0.6015625f, 1f)
            }
            4 -> {
                val renderer = owner.engine.renderer
                initBase()
                (nodes[0] as SpriteNode).texture = renderer.playTexture
                (nodes[1] as SpriteNode).texture = renderer.pauseTexture

                val text = renderer.app.getString(R.string.rate)
                addTextureNode(renderer.widgets.createText(text, renderer.textureSize * 2), true)
                val label = nodes.last() as SpriteNode
                label.scale = .8f

                // The same array is handed to the hint below, so it shares this color rather than
                // a copy of it.
                val baseColor = floatArrayOf(0f, 1f, 0f, 0.7f)
                (nodes[0] as SpriteNode).color = baseColor
                hint = CallbackAdapter(0, this, baseColor)
            }
        }
    }

    override fun onPress() {
        when (variant) {
            0 -> owner.onBack()
            // Both variants open the rating page, but only variant 4 also closes the feedback
            // screen; variants 2 and 3 ignore presses.
            1, 4 -> {
                FeedbackScreen.openRatingPage(owner)
                if (variant == 4) {
                    owner.onBack()
                }
            }
        }
    }

    override fun layout() {
        when (variant) {
            0 -> {
                val gameRenderer = owner.engine.renderer
                // widthRatio above 1 is treated as landscape and gets a small square button higher
                // up; otherwise a wide, short button sits at 0.6.
                if (gameRenderer.widthRatio > 1f) {
                    width = 0.2f; height = 0.2f
                    // Variant 0 sits left of variant 4: with width 0.2, centerX is 0.4 here and
                    // 0.6 in the else branch.
                    centerX = 0.5f - width / 2; centerY = .85f
                } else  {
                    width = 0.5f; height = 0.1f
                    centerX = 0.5f - width / 2; centerY = .6f
                }
                super.layout()
            }
            1 -> {
                val gameRenderer = owner.engine.renderer
                if (gameRenderer.widthRatio > 1f) {
                    centerX = 0.5f
                    centerY = 0.375f
                    height = 0.75f
                    // Scaling by height over width keeps the image square in pixels; at 1920×1080
                    // with height 0.75, width is 0.75×1080/1920 ≈ 0.42.
                    width = height * gameRenderer.height / gameRenderer.width
                } else  {
                    centerX = 0.5f
                    centerY = 0.3f
                    height = 0.5f
                    width = height * gameRenderer.height / gameRenderer.width
                }
                super.layout()
            }
            2 -> {
                val target = owner.rateImage
                centerX = target.centerX
                // Both labels sit below the image's center, variant 2 at 0.3 of its height and
                // variant 3 at 0.2, with the same width and height.
                centerY = target.centerY - target.height * 0.3f
                width = target.width * 0.5f
                height = target.height * 0.1f
                super.layout()
            }
            3 -> {
                val target = owner.rateImage
                centerX = target.centerX
                centerY = target.centerY - target.height * 0.2f
                width = target.width * 0.5f
                height = target.height * 0.1f
                super.layout()
            }
            else -> {
                val gameRenderer = owner.engine.renderer
                if (gameRenderer.widthRatio > 1f) {
                    width = 0.2f; height = 0.2f
                    centerX = 0.5f + width / 2; centerY = .85f
                } else  {
                    width = 0.5f; height = 0.1f
                    centerX = 0.5f + width / 2; centerY = .6f
                }
                super.layout()
            }
        }
    }
}
