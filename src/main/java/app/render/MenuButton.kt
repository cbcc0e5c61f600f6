/*
 * Builds a pulsing, centred menu button in one of two modes picked by the constructor. On press it
 * either invokes its Callback or starts the game from the pause state. To start, it sets the game
 * to Progress and requests the play screen, and drawFrame then switches to that screen. Its size
 * swings with a sine of the clock, so each layout call can give a slightly different size.
 */
package app.render

import velravan.alexey.cinderella3.R
import kotlin.math.sin

/**
 * Mode 0 belongs to a scene and calls its Callback; mode 1 is the PauseState start button.
 */
class MenuButton : Widget {
  /**
   * action must be set to a Callback before onPress, which casts it.
   */
  constructor(screen: BaseScene, renderer: GameRenderer) : super(screen, renderer) {
    mode = 0
    initBase()
  }


  /**
   * initBase must create at least two sprite nodes before their textures are swapped for play and
   * pause.
   */
  constructor(pauseState:PauseState):super(pauseState, pauseState.engine.renderer) {
    mode = 1
    action = pauseState
    initBase()
    (nodes[0] as SpriteNode).texture = renderer.playTexture
    (nodes[1] as SpriteNode).texture = renderer.pauseTexture
    val caption = renderer.app.getString(R.string.caption_play)
    addTextureNode(renderer.widgets.createText(caption), true)
    // Sine periods in milliseconds: with 500, one full pulse takes 2π·500 ≈ 3142 ms.
    periodX = 500f
    periodY = 500f
  }

  override fun onPress() {
    when (mode) {
      0 -> (action as Callback).invoke()
      else -> {
        val screen = (action as PauseState).engine
        renderer.app.game.state = GameState.Progress
        screen.requestedScreen = screen.playState
        renderer.app.logger.logTagged("TMP", "StartButton click")
      }
    }
  }

  /**
   * Both modes lay out first, so the button is registered with its current size.
   */
  override fun register() = when (mode) {
      0 -> {
        layout()
        super.register()
      }
    else -> {
      layout()
      super.register()
    }
  }

  /**
   * Landscape (widthRatio > 1) gives a square of about 0.2 ± 0.02. Portrait gives a bar 0.5 ± 0.03
   * wide and 0.1 ± 0.01 high, so at sine 1 the width is 0.53. In landscape the pause-state mode
   * centres at 0.5 and the other mode at 0.4.
   */
  override fun layout() = when (mode) {
        0 -> {
          if(renderer.widthRatio > 1) {
            centerX = .5f
            centerY =  0.4f
            width = (0.2f + 0.02 * sin(System.currentTimeMillis() % (Math.PI * 2 * periodX)/(periodX))).toFloat()
            height = (0.2f + 0.02 * sin(System.currentTimeMillis() % (Math.PI * 2 * periodY)/(periodY))).toFloat()
          } else {
            centerX = .5f
            centerY =  0.4f
            width = (0.5f + 0.03 * sin(System.currentTimeMillis() % (Math.PI * 2 * periodX)/(periodX))).toFloat()
            height = (0.1f + 0.01 * sin(System.currentTimeMillis() % (Math.PI * 2 * periodY)/(periodY))).toFloat()
          }
          super.layout()
        }
    else -> {
      if((action as PauseState).engine.renderer.widthRatio > 1) {
        centerX = .5f
          centerY =  0.5f
          width = (0.2f + 0.02 * sin(System.currentTimeMillis() % (Math.PI * 2 * periodX)/(periodX))).toFloat()
          height = (0.2f + 0.02 * sin(System.currentTimeMillis() % (Math.PI * 2 * periodY)/(periodY))).toFloat()
        } else {
          centerX = .5f
          centerY =  0.4f
          width = (0.5f + 0.03 * sin(System.currentTimeMillis() % (Math.PI * 2 * periodX)/(periodX))).toFloat()
          height = (0.1f + 0.01 * sin(System.currentTimeMillis() % (Math.PI * 2 * periodY)/(periodY))).toFloat()
        }
        super.layout()
    }
  }

  val mode: Int
  var action:Any ?= null
  var periodX = 0f
  var periodY = 0f
}
