/*
 * Builds every screen of the game once, at construction, and hands each one this object. The
 * screens are a loading state, a game menu with its play button, headers and info panel, settings,
 * pause, exit, feedback and interstitial screens, and a play state with an overlay, girl control
 * and an animated stars node. Textures come from renderer.widgets. The stored level setting is
 * copied into currentLevel before the play state is made.
 */
package app.render

import app.game.scene.GameScreen
import app.game.scene.GirlControl
import app.game.scene.PlayState
import velravan.alexey.cinderella3.GameApplicationSDK16
import velravan.alexey.cinderella3.R
import java.util.ArrayList
import kotlin.math.min

class MainScene(renderer: GameRenderer, app: GameApplicationSDK16) {
	
	@JvmField val renderer = renderer
	@JvmField val app = app
	@JvmField var rootScreen : LoadingState?
	
	@JvmField val wideScale = 0.2f
	@JvmField val midScale = 0.09f
	@JvmField val smallScale = 0.12f
	@JvmField val tinyScale = 0.15f
	@JvmField val titleTexture: GlTexture
	lateinit var menu : BaseScene
	@JvmField val settingsMenu : SettingsScreen
	@JvmField val pauseScreen : PauseState
	@JvmField val exitScreen : BackPressController
	@JvmField val feedbackScreen : FeedbackScreen
	@JvmField val interstitialScene : InterstitialScene
	@JvmField val playState : PlayState
	
	@JvmField var currentScreen : BaseScene
	@JvmField var requestedScreen : BaseScene
	
	
	
	
	init {
		
		
		
		// The loading state is root, current and requested at once, so none of them is unset before
		// loading ends.
		val loading = LoadingState(this)
		loading.loadingText= LoadingTextItem(loading)
		rootScreen = loading
		 currentScreen = loading
		 requestedScreen = loading
		 
		 
		titleTexture = renderer.widgets.createPairTexture(2131099832, 2131099833)
	
		
		val gameScreen = GameScreen(this)
		val playButton = MenuButton(gameScreen,renderer)

		playButton.periodX = 500.0f
		playButton.periodY = 500.0f
		playButton.layout()
		(playButton.nodes[0] as SpriteNode).texture = renderer.playTexture
		(playButton.nodes[1] as SpriteNode).texture = renderer.pauseTexture
		val text =  renderer.app.getString(R.string.visit_site)
		// The label texture is requested at twice renderer.textureSize.
		playButton.addTextureNode(renderer.widgets.createText(text,renderer.textureSize*2),true)
		(playButton.nodes.last() as SpriteNode).scale = 0.8f
		// Node 2 shows the text texture, and Callback(gameScreen, 0) is the action run by this
		// button.
		playButton.action = Callback(gameScreen,0)
		// The header is constructed with gameScreen and renderer and is not kept in a field here.
		MenuHeader(gameScreen,renderer,1)
		gameScreen.infoPanel = LevelContainer(gameScreen, renderer)
		val starsNode =  ActionNode(gameScreen,renderer)
		starsNode.active = true
		starsNode .action = MatrixAction(3,starsNode,gameScreen)
		val starsNodes = ArrayList<ActionNode>()
		starsNodes.add(starsNode)
		
		menu = gameScreen
		
		settingsMenu = SettingsScreen(this)
		
		pauseScreen = PauseState(this)
		exitScreen = BackPressController(this)
		feedbackScreen = FeedbackScreen(this)
		interstitialScene = InterstitialScene(this)
		// The cast holds because menu was just assigned gameScreen, so menuScreen is that same
		// screen.
		val menuScreen = menu as GameScreen
		// gameScreen thus gets a second MenuHeader, built with 0 where the earlier one used 1.
		MenuHeader(menuScreen, menuScreen.engine.renderer, 0)
		
		// clamp the current level to levelId
		val levelIndex = min(
			Int.MAX_VALUE,
			app.settings.levelId
		)
		val gameSettings = renderer.app.settings
		// levelIndex is app.settings.levelId unchanged, because min with Int.MAX_VALUE returns the
		// other value. currentLevel gets the smaller of gameSettings.levelId and levelIndex, so 7
		// and 7 give 7.
		gameSettings.currentLevel = min(
			gameSettings.levelId,
			levelIndex
		)
		
		val play = PlayState(this)
		val actionList = ArrayList<Any>()
		// pendingActions starts as a fresh empty list.
		play.pendingActions = actionList
		
		val imageTexture = renderer.widgets.createTexture(2131099747)
		// The overlay and the girl control share one image texture.
		val controlOverlay = OverlayWidget(play,renderer,imageTexture)
		val girlControl = GirlControl(play,renderer,imageTexture)
		
		
		val playStarsNode = ActionNode(play,renderer)
		
		
		
		
		playStarsNode.active = true
		playStarsNode  .action = MatrixAction(4,playStarsNode,play)
		playState = play
		// The play state's callbacks list starts with the single active stars text node.
		val callbackList = ArrayList<ActionNode>()
		play.callbacks = callbackList
		callbackList.add(playStarsNode)
	
		
	}
	
	
}
