package app.render

import app.game.scene.GameScreen
import app.game.scene.GirlControl
import app.game.scene.PlayState
import velravan.alexey.cinderella3.GameApplicationSDK16
import velravan.alexey.cinderella3.R
import java.util.ArrayList
import kotlin.math.min

/**
 * Builds every screen up front; the loading state is shown first.
 */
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
	@JvmField val touchHandler : PauseState
	@JvmField val inputHandler : BackPressController
	@JvmField val hudHandler : FeedbackScreen
	@JvmField val stateHandler : InterstitialScene
	@JvmField val settings : PlayState
	
	@JvmField var currentScreen : BaseScene
	@JvmField var previousScreen : BaseScene
	
	
	
	
	init {
		
		
		
		// The loading state is root, current and previous at once, so none of them is unset before
		// loading ends.
		val i = LoadingState(this)
		i.loadingText= LoadingTextItem(i)
		rootScreen = i
		 currentScreen = i
		 previousScreen = i
		 
		 
		titleTexture = renderer.widgets.createPairTexture(2131099832, 2131099833)
	
		
		val l = GameScreen(this)
		val x = MenuButton(l,renderer)

		// Both periods are set before layout() so the layout uses them.
		x.periodX = 500.0f
		x.periodY = 500.0f
		x.layout()
		(x.nodes[0] as SpriteNode).texture = renderer.playTexture
		(x.nodes[1] as SpriteNode).texture = renderer.pauseTexture
		val text =  renderer.app.getString(R.string.visit_site)
		x.addTextureNode(renderer.widgets.createText(text,renderer.textureSize*2),true)
		(x.nodes.last() as SpriteNode).scale = 0.8f
		// Node 2 shows the text texture, and Callback(l, 0) is the action run by this
		// button.
		x.action = Callback(l,0)
		MenuHeader(l,renderer,1)
		l.infoPanel = LevelContainer(l, renderer)
		val last =  ActionNode(l,renderer)
		last.active = true
		last .action = MatrixAction(3,last,l)
		val arrayListT = ArrayList<ActionNode>()
		arrayListT.add(last)
		
		menu = l
		
		settingsMenu = SettingsScreen(this)
		
		touchHandler = PauseState(this)
		inputHandler = BackPressController(this)
		hudHandler = FeedbackScreen(this)
		stateHandler = InterstitialScene(this)
		val menuScreen = menu as GameScreen
		MenuHeader(menuScreen, menuScreen.engine.renderer, 0)
		
		// clamp the current level to levelId
		val levelIndex = min(
			Int.MAX_VALUE,
			app.settings.levelId
		)
		val gameSettings = renderer.app.settings
		// min with Int.MAX_VALUE returns levelId, so currentLevel ends equal to levelId; e.g.
		// levelId 7 gives currentLevel 7.
		gameSettings.currentLevel = min(
			gameSettings.levelId,
			levelIndex
		)
		
		val stateAssets = PlayState(this)
		val positionItems = ArrayList<Any>()
		stateAssets.pendingActions = positionItems
		
		// One image texture is shared by OverlayWidget and GirlControl below.
		val imageTexture = renderer.widgets.createTexture(2131099747)
		val textureView = OverlayWidget(stateAssets,renderer,imageTexture)
		val girlSprite = GirlControl(stateAssets,renderer,imageTexture)
		
		
		val meshTextNode = ActionNode(stateAssets,renderer)
		
		
		
		
		meshTextNode.active = true
		meshTextNode  .action = MatrixAction(4,meshTextNode,stateAssets)
		settings = stateAssets
		// The play state's callbacks list starts with the single active mesh text node.
		val arrayList = ArrayList<ActionNode>()
		stateAssets.callbacks = arrayList
		arrayList.add(meshTextNode)
	
		
	}
	
	
}
