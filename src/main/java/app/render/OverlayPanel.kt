/*
 * Builds one fixed settings-screen widget chosen by kind: a title texture (1), a how-to image (2),
 * a yellow version label (3), or for kind 0 and any kind above 3, a base with scaled OK text.
 * layout sizes and places it according to widthRatio, and only kind 0 reacts to a press, by
 * calling screen.onBack.
 */
package app.render

import velravan.alexey.cinderella3.R

class OverlayPanel(
    val screen: SettingsScreen,
    val kind: Int
) : Widget(screen, screen.engine.renderer) {

    init {
        when (kind) {

            1 -> {
                addTexture(screen.engine.titleTexture)
            }

            2 -> {
                addTexture(screen.engine.renderer.widgets.createTexture(R.drawable.special_text_how))
            }

            3 -> {
                val app = screen.engine.renderer.app
                val version =
                    try {
                        // The label is the game_version text, a colon, two spaces and versionName.
                        // Any failure prints the stack trace and leaves the label text empty.
                        app.getString(R.string.game_version) + ":  " + app.packageManager.getPackageInfo(app.packageName, 0).versionName
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        ""
                    }
                addTextureNode(renderer.widgets.createText(version), true)
                val versionLabel = (nodes.last() as SpriteNode)
                // Opaque yellow in RGBA order.
                versionLabel.color = floatArrayOf(1f, 1f, 0f, 1f)
            }

            else -> {
                // Kind 0 and kinds above 3 reach this branch.
                initBase()
                addTextureNode(
                    screen.engine.renderer.widgets.createText(screen.engine.renderer.app.getString(R.string.ok), screen.engine.renderer.textureSize * 2), true
                )
                (nodes.last() as SpriteNode).scale = 0.8f
            }

        }
    }


    override fun layout() {

        when (kind) {

            0 -> {
                // Both widthRatio branches give kind 0 the same size and position.
                if (screen.engine.renderer.widthRatio > 1) {
                    width = screen.frame.width * 0.5f
                    height = screen.frame.height * 0.15f
                    centerX = 0.5f
                    // For example, frame centerY 0.5 and height 1 give centerY 0.92.
                    centerY = screen.frame.centerY + screen.frame.height * 0.42f
                } else {
                    width = screen.frame.width * 0.5f
                    height = screen.frame.height * 0.15f
                    centerX = 0.5f
                    centerY = screen.frame.centerY + screen.frame.height * 0.42f
                }
            }

            1 -> {
                if (screen.engine.renderer.widthRatio > 1) {
                    width = 0.5f
                    height = 1f
                    centerX = 0.5f
                    centerY = 0.5f
                } else {
                    width = 1f
                    height = 0.5f
                    centerX = 0.5f
                    centerY = 0.4f
                }
            }

            2 -> {
                if (screen.engine.renderer.widthRatio > 1) {
                    width = 0.45f
                    height = 0.7f
                    centerX = 0.5f
                    centerY = 0.5f
                } else {
                    width = 0.9f
                    height = 0.35f
                    centerX = 0.5f
                    centerY = 0.4f
                }
            }

            else -> {
                if (screen.engine.renderer.widthRatio > 1) {
                    width = 0.25f
                    height = 0.1f
                    centerX = 0.5f
                    // This works out to 0.07.
                    centerY = 0.1f * 0.7f
                } else {
                    width = 0.5f
                    height = 0.07f
                    centerX = 0.5f
                    // Puts the panel's edge on the frame's lower edge. For example, frame centerY
                    // 0.5, frame height 1 and own height 0.07 give 0.035.
                    centerY = screen.frame.centerY - screen.frame.height / 2 + height / 2
                }
            }

        }
        // Called after width, height and the centre have been set for the chosen kind.
        super.layout()
    }


    /**
     * Presses on kinds other than 0 do nothing.
     */
    override fun onPress() {
        if (kind == 0) {
            screen.onBack()
        }
    }


}
