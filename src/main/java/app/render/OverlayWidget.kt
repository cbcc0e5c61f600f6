/*
 * One widget class serves four overlays. Each constructor fixes a variant and a source object.
 * Variant 3 is a half-transparent play overlay tinted by which way the girl faces. Variant 0 is
 * the levels button that slides a pager. Variant 2 is a title label beside a control panel.
 * Variant 1 is a marker over the selected level on a map. register, layout and onPress switch on
 * variant and cast source back to the type its constructor stored, so the two must stay paired.
 * Only variant 0 reacts to presses, and variant 3 never reports a hit.
 */
package app.render

import app.game.scene.PlayState
import velravan.alexey.cinderella3.R

class OverlayWidget : Widget {
    val variant: Int
    val source: Any

    /**
     * Only the pager constructor calls initBase. This one sets the alpha of the sprite it just
     * added to 0.5.
     */
    constructor(play: PlayState, gameRenderer: GameRenderer, texture: GlTexture) : super(play, gameRenderer) {
        this.variant = 3
        this.source = play
        addTextureNode(texture, true)
        (nodes.last() as SpriteNode).color[3] = 0.5f
    }

    /**
     * The localized levels caption is rendered at twice textureSize and its sprite is scaled to
     * 0.8.
     */
    constructor(pager: LevelContainer, gameRenderer: GameRenderer) : super(pager.game, gameRenderer) {
        this.variant = 0
        this.source = pager
        val screen = pager.game
        initBase()
        val texture = gameRenderer.widgets.createText(screen.engine.renderer.app.getString(R.string.Levels), screen.engine.renderer.textureSize * 2)
        addTextureNode(texture, true)
        (nodes.last() as SpriteNode).scale = 0.8f
    }

    constructor(panel: ControlPanel) : super(panel.screen, panel.screen.engine.renderer) {
        this.variant = 2
        this.source = panel
        val texture = panel.screen.engine.renderer.widgets.createText(panel.screen.engine.renderer.app.getString(R.string.game_title2))
        addTextureNode(texture, true)
    }

    /**
     * The map marker uses a fixed drawable rather than text.
     */
    constructor(map: LevelMapState) : super(map.levelHost, map.levelHost.engine.renderer) {
        this.variant = 1
        this.source = map
        val texture = map.levelHost.engine.renderer.widgets.createTexture(R.drawable.g_a1)
        addTextureNode(texture, true)
    }

    /**
     * Only the pager variant responds: the press flips targetOffset, and register then eases the
     * pager toward the new value.
     */
    override fun onPress() {
        when (variant) {
            0 -> {
                val pager = source as LevelContainer
                // targetOffset only ever alternates between 0 and 1.
                pager.targetOffset = (pager.targetOffset + 1) % 2
            }
        }
    }

    /**
     * Variants 3 and 1 call super.register only when their condition holds. Variant 2 and any
     * unlisted variant always register.
     */
    override fun register() {
        when (variant) {
            3 -> {
                val play = source as PlayState
                val gameApp = play.engine.app
                // A selected control mode takes precedence over the default controlMode.
                val mode = gameApp.selectedControlMode ?: gameApp.controlMode
                // In other control modes super.register is skipped for this widget.
                if (mode == ControlMode.buttons || mode == ControlMode.buttonsAndSwipes) {
                    val girl = gameApp.game.girl
                    // Red and blue move together: 0 while the girl faces right, 1 while she faces left.
                    // Green and alpha are left untouched.
                    if (girl.facingRight) {
                        (nodes.get(0) as SpriteNode).color[2] = 0f
                        (nodes.get(0) as SpriteNode).color[0] = (nodes.get(0) as SpriteNode).color[2]
                    } else {
                        (nodes.get(0) as SpriteNode).color[2] = 1f
                        (nodes.get(0) as SpriteNode).color[0] = (nodes.get(0) as SpriteNode).color[2]
                    }
                    super.register()
                }
            }
            0 -> {
                // The pager variant registers first, then advances the unlock and the easing on
                // each call.
                super.register()
                val pager = source as LevelContainer
                val levelScroller = pager.scroller
                val game = pager.game
                // unlockNextLevel acts as a one-shot flag. It unlocks the next level, capped at maxLevel,
                // then clears itself. For example, unlockedLevel 4 with maxLevel 10 becomes 5, and
                // 10 stays 10.
                if (pager.unlockNextLevel) {
                    val settings = game.engine.app.settings
                    val next = game.engine.app.settings.levelId + 1
                    settings.levelId = Math.min(Int.MAX_VALUE, next)
                    // Refreshing the levels and relaying out the pager right after the change
                    // brings the new levelId into the layout.
                    levelScroller.refreshLevels()
                    pager.pager.layout()
                    pager.unlockNextLevel = false
                }
                // easedOffset steps 0.1 toward targetOffset per update and snaps once it is within 0.1.
                // Going from 0 to 1 takes ten updates: 0.1 up to 0.9, then the snap.
                if (Math.abs(pager.easedOffset - pager.targetOffset) < 0.1f) {
                    pager.easedOffset = pager.targetOffset.toFloat()
                } else
                    if (pager.targetOffset > pager.easedOffset) {
                        pager.easedOffset += 0.1f
                    } else {
                        pager.easedOffset -= 0.1f
                    }
                // Idle frames, where offset already equals easedOffset, skip the level refresh and
                // relayout.
                if (pager.offset != pager.easedOffset) {
                    // offset is what layout reads, so copying easedOffset here moves the button.
                    // For example, easedOffset 0.3 in portrait gives centerY = 2 × unit × 0.3 +
                    // unit / 2.
                    pager.offset = pager.easedOffset
                    levelScroller.refreshLevels()
                    pager.pager.layout()
                }
            }
            1 -> {
                val map = source as LevelMapState
                // The marker registers only while this map is the one selected in levelHost.
                if (map.levelHost.selected == map) {
                    super.register()
                }
            }
            else -> super.register()
        }
    }

    override fun layout() {
        when (variant) {
            3 -> {
                // The position is fixed at 0.25, 0.8 and the width stays at -0.35 in both
                // orientations; only the height follows the orientation.
                this.centerX = 0.25f
                this.centerY = 0.8f
                if (renderer.widthRatio > 1f) {
                    this.width = -0.35f
                    this.height = 0.35f
                } else {
                    this.width = -0.35f
                    this.height = 1f
                }
                super.layout()
            }
            0 -> {
                val pager = source as LevelContainer
                // In landscape, centerY minus half the height equals offset times the swipe
                // height. Offset 0 therefore rests the button on the origin, and offset 1 lifts it
                // by one swipe height.
                if (pager.game.engine.renderer.widthRatio > 1f) {
                    this.width = 0.2f
                    this.height = pager.game.engine.wideScale * 0.7f
                    this.centerX = 0.5f
                    this.centerY = pager.offset * pager.scroller.swipe.height + this.height / 2f
                } else {
                    this.centerX = 0.5f
                    // In portrait each step of offset moves the button by two units. With unit
                    // 0.2, centerY is 0.1 at offset 0 and 0.5 at offset 1.
                    val unit = pager.game.engine.midScale
                    this.centerY = 2 * unit * pager.offset + unit / 2f
                    this.width = 0.4f
                    this.height = unit
                }
                super.layout()
            }
            2 -> {
                val panel = source as ControlPanel
                // Width is 0.3 of the frame width and the center is shifted left of 0.5 by a
                // quarter of it. Height and vertical center match the panel. With frame width 1,
                // the label is 0.3 wide and centered at 0.25.
                this.width = panel.screen.frame.width * 0.3f
                this.centerX = 0.5f - panel.screen.frame.width * 0.25f
                this.height = panel.height
                this.centerY = panel.centerY
                super.layout()
            }
            1 -> {
                val map = source as LevelMapState
                val panel = map.mapPanel
                // The selected level's position is a fraction of the panel area, measured from its
                // minimum x and y edges. With no selection the marker sits at that corner.
                val left = panel.centerX - panel.width / 2
                val selected = map.selected
                val pos = selected?.position
                this.centerX = (if (pos != null) pos[0] else 0f) * panel.width + left
                val top = panel.centerY - panel.height / 2
                this.centerY = (if (pos != null) pos[1] else 0f) * panel.height + top
                // The marker is 15% of the panel in each dimension.
                this.width = panel.width * 0.15f
                this.height = panel.height * 0.15f
                super.layout()
            }
        }
    }

    /**
     * Variant 3 always answers false, so taps over the play overlay are never treated as hits on
     * it.
     */
    override fun hitTest(wx: Float, wy: Float): Boolean {
        return if (variant == 3) false else super.hitTest(wx, wy)
    }
}
