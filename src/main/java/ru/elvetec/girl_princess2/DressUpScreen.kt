/*
 * Builds every rendering resource for a dress-up character screen once, in the constructor:
 * shaders, 3D models, hair and skin textures, six dress layers and twelve icon layers, plus
 * AvatarLayers composites that draw the character from them. Hair and dress choices live in
 * one-element IntArrays, and decor flags live in a BooleanArray. Any composite given the same
 * array object follows the live choice, while icon composites get their own fixed array for the
 * part they show. When the renderer has a menu GameScreen, the constructor builds dress, hair and
 * decor selectors through createSelector, plus a map selector. Finally it hands one lights list to
 * every icon node and turns on back faces for dress and hair models.
 */
package ru.elvetec.girl_princess2

import android.opengl.GLES20
import app.render.DispatchFunction
import app.render.GameRenderer
import app.render.GlTexture
import app.render.IconHighlight
import app.render.ItemSelector
import app.render.Keyframe
import app.render.LevelMapState
import app.render.MaskedTexture
import app.render.Model3D
import app.render.MorphShaderProgram
import app.render.OptionButton
import app.render.OptionGroup
import app.render.PaintAction
import app.render.ViewState
import app.game.scene.GameScreen

/**
 * The work happens in init; createSelector is the only method, and init calls it once for each of
 * the three menu selectors.
 */
class DressUpScreen(myRenderer: GameRenderer) {
    val renderer: GameRenderer = myRenderer
    val iconSize: Int
    @JvmField
    var girlRotation = 0f
    /**
     * dimColor and backgroundColor hold the same values but are separate arrays, so editing one
     * leaves the other unchanged; icon composites below receive both.
     */
    val dimColor: FloatArray
    val whiteColor: FloatArray
    val defaultProgram: MorphShaderProgram
    val greenTint: FloatArray
    val redTint: FloatArray
    val opaqueWhite: FloatArray
    /**
     * One-element holder for the dress index, starting at 0. The same array object goes to
     * iconPainter, the dress, hair and decor previews, each hair and decor icon, and the dress
     * OptionGroup.
     */
    val dressSelection: IntArray
    /**
     * Starts at 1, so before any stored value is restored the default hair is entry 1. In
     * hairSprites that entry is the same model as entry 0, but it is paired with a different
     * texture.
     */
    val hairSelection: IntArray
    val modelScale: Float
    /**
     * Starts empty and is filled nowhere in this class; init stores this one list object in every
     * icon node and in iconPainter's body node.
     */
    val lights: ArrayList<FloatArray>
    /**
     * Eight entries: indices 0 and 1 are the same model343 object and indices 2 to 7 are all
     * model344. The hair selector has one option per entry, so an option's index picks both a
     * model here and the texture at the same position in hairTextures and skinTextures.
     */
    val hairSprites: List<Model3D>
    val dressSprite: Model3D
    val bodySprite: Model3D
    val defaultTexture: GlTexture
    /**
     * Eight entries that line up with hairSprites; entries 2 to 7 are masked textures, and entry 6
     * alone uses GL_NEAREST filtering.
     */
    val hairTextures: List<GlTexture>
    /**
     * Entries 0 and 1 are plain textures loaded separately from one resource. Entries 2 to 7 are
     * each built from hairTextures at the same index plus a mask, so reordering hairTextures also
     * changes these.
     */
    val skinTextures: List<GlTexture>
    /**
     * Its enabledMask is handed to iconPainter and the decor preview, and each decor option gets
     * this object together with its index.
     */
    val decorSettings: Achievements
    /**
     * Six layers. The decor selector makes one option per layer and marks flag [index] in a
     * BooleanArray(6), so the count must stay at six or fewer.
     */
    val dressLayers: Array<SpriteLayer>
    /**
     * Twelve layers; the dress selector makes one option per layer and uses the layer's position
     * as the dress index it stands for.
     */
    val iconLayers: Array<SpriteLayer>
    val iconPainter: AvatarLayers
    val backgroundColor: FloatArray

    init {
        val app = renderer.app
        // Integer division: a textureScale of 3 gives 85, and a value of 0 throws
        // ArithmeticException before anything else is built.
        iconSize = 256 / app.textureScale
        dimColor = floatArrayOf(0.4f, 0.4f, 0.4f, 0.4f)
        whiteColor = floatArrayOf(1f, 1f, 1f, 1f)
        // The direction is normalized before it goes into the one DispatchFunction that every
        // Model3D built with listener = lighting shares.
        val lightDirection = (Keyframe(1f, -0.2f, -0.6f))
        lightDirection.normalize()
        val lighting = (DispatchFunction(lightDirection, 1))
        defaultProgram = (MorphShaderProgram(renderer))
        // Each shader is created once and shared: flashShader serves iconLayer2, iconShader1
        // serves iconLayer4, and iconShader0 serves iconLayer3.
        val flashShader = MaskedFlashPass(renderer,
            renderer.widgets.createTexture(2131099771)
        )
        val iconShader1 = IconShader(renderer,
            renderer.widgets.createTexture(2131099773), 1
        )
        // Unmasked variants: unmaskedShader0 serves iconLayer8, unmaskedShader1 serves iconLayers
        // 9 and 11, unmaskedShader2 serves iconLayer10, and pointSprites serves the last two
        // configure calls on iconLayer11.
        val unmaskedShader1 = IconShader(renderer, 1)
        val unmaskedShader2 = IconShader(renderer, 2)
        val iconShader0 = IconShader(renderer,
            renderer.widgets.createTexture(2131099775), 0
        )
        val unmaskedShader0 = IconShader(renderer, 0)
        val pointSprites = PointSpriteProgram(renderer)
        val lowView = ViewState()
        val highView = ViewState()
        val midView = ViewState()
        greenTint = floatArrayOf(0f, 1f, 0f, 0.8f)
        redTint = floatArrayOf(1f, 0f, 0f, 0.8f)
        opaqueWhite = floatArrayOf(1f, 1f, 1f, 1f)
        dressSelection = intArrayOf(0)
        hairSelection = intArrayOf(1)
        modelScale = 0.013f
        lights = ArrayList()
        val model349 = Model3D(renderer, 2131427349, listener = lighting)
        val model362 = Model3D(renderer, 2131427362, listener = lighting)
        val model343 = Model3D(renderer, 2131427343, listener = lighting)
        val model344 = Model3D(renderer, 2131427344, listener = lighting)
        hairSprites = listOf(model343, model343, model344, model344, model344, model344, model344, model344)
        dressSprite = (Model3D(renderer, 2131427345, listener = lighting))
        bodySprite = (Model3D(renderer, 2131427357, listener = lighting))
        defaultTexture = renderer.widgets.createTexture(2131099844)
        val texture786 = renderer.widgets.createTexture(2131099786, GLES20.GL_LINEAR_MIPMAP_LINEAR)
        val texture785 = renderer.widgets.createTexture(2131099785, GLES20.GL_LINEAR_MIPMAP_LINEAR)
        val masked785With784 = MaskedTexture((renderer.widgets), 2131099785, 2131099784, GLES20.GL_LINEAR_MIPMAP_LINEAR, 56)
        val masked785With787 = MaskedTexture((renderer.widgets), 2131099785, 2131099787, GLES20.GL_LINEAR_MIPMAP_LINEAR, 56)
        val masked790With787 = MaskedTexture((renderer.widgets), 2131099790, 2131099787, GLES20.GL_LINEAR_MIPMAP_LINEAR, 56)
        val masked788With784 = MaskedTexture((renderer.widgets), 2131099788, 2131099784, GLES20.GL_LINEAR_MIPMAP_LINEAR, 56)
        val masked786With784 = MaskedTexture((renderer.widgets), 2131099786, 2131099784, GLES20.GL_NEAREST, 56)
        hairTextures = listOf(
            texture786, texture785, masked785With784, masked785With787, masked790With787, masked788With784,
            masked786With784,
            MaskedTexture((renderer.widgets), 2131099789, 2131099784, GLES20.GL_LINEAR_MIPMAP_LINEAR, 56)
        )
        // Used only by iconLayer11's point-sprite entries.
        val texture805 = renderer.widgets.createTexture(2131099805)
        // Built before iconPainter, whose constructor call reads its enabledMask.
        decorSettings = (Achievements(app))
        lowView.lookAt.eye.setXyz(0f, -5f, 2f)
        lowView.lookAt.center.setXyz(0f, 0f, 0.3f)
        lowView.camera.setFar(20f)
        lowView.camera.setZoom(1f)
        lowView.markDirty()
        highView.lookAt.eye.setXyz(0f, -5f, 2f)
        highView.lookAt.center.setXyz(0f, 0f, 2.7f)
        highView.camera.setFar(20f)
        highView.camera.setZoom(1f)
        highView.markDirty()
        midView.lookAt.eye.setXyz(0f, -5f, 2f)
        midView.lookAt.center.setXyz(0f, 0f, 1.5f)
        midView.camera.setFar(20f)
        midView.camera.setZoom(1f)
        midView.markDirty()
        // These four models are shared objects, so a property set on one applies everywhere it is
        // used. For example, model359 appears in iconLayers 1, 4, 5 and 11.
        val model358 = Model3D(renderer, 2131427358, listener = lighting)
        val model359 = Model3D(renderer, 2131427359, listener = lighting)
        val model360 = Model3D(renderer, 2131427360, listener = lighting)
        val model361 = Model3D(renderer, 2131427361, listener = lighting)
        // One instance is shared by dressLayers 1 to 5 and by the glow entry of iconLayers 5 to 8.
        val glowTexture = MaskedTexture((renderer.widgets), 2131099808, 2131099809, GLES20.GL_NEAREST, 48)
        val dressLayer0 = SpriteLayer()
        dressLayer0.configure(
            Model3D(renderer, 2131427356, listener = lighting),
            renderer.widgets.createTexture(2131099774, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR),
            defaultProgram, floatArrayOf(1f, 1f, 1f, 0.7f)
        )
        val dressLayer1 = SpriteLayer()
        dressLayer1.configure(
            Model3D(renderer, 2131427347, listener = lighting), glowTexture, defaultProgram, floatArrayOf(4f, 4f, 4f, 1f)
        )
        val dressLayer2 = SpriteLayer()
        dressLayer2.configure(
            Model3D(renderer, 2131427346, listener = lighting), glowTexture, defaultProgram, floatArrayOf(4f, 4f, 4f, 1f)
        )
        val dressLayer3 = SpriteLayer()
        dressLayer3.configure(
            Model3D(renderer, 2131427355, listener = lighting), glowTexture, defaultProgram, floatArrayOf(4f, 4f, 4f, 1f)
        )
        val dressLayer4 = SpriteLayer()
        dressLayer4.configure(
            Model3D(renderer, 2131427331, listener = lighting), glowTexture, defaultProgram, floatArrayOf(4f, 4f, 4f, 1f)
        )
        val dressLayer5 = SpriteLayer()
        dressLayer5.configure(
            Model3D(renderer, 2131427354, listener = lighting), glowTexture, defaultProgram, floatArrayOf(4f, 4f, 4f, 1f)
        )
        // Each dress layer gets a single configure call; the back-face loop at the end of init
        // reads nodes[0] of each one.
        dressLayers = arrayOf<SpriteLayer>(dressLayer0, dressLayer1, dressLayer2, dressLayer3, dressLayer4, dressLayer5)
        val model335 = Model3D(renderer, 2131427335, listener = lighting)
        val iconLayer0 = SpriteLayer()
        // Each icon layer receives two to four configure calls, each naming its own model,
        // texture, shader and color. Layers 0 to 4 get two calls with the same texture resource
        // but, in layer 0, different filtering.
        iconLayer0.configure(
            model335,
            renderer.widgets.createTexture(2131099780), defaultProgram, opaqueWhite
        )
        iconLayer0.configure(
            model358,
            renderer.widgets.createTexture(2131099780, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR), defaultProgram, opaqueWhite
        )
        val iconLayer1 = SpriteLayer()
        iconLayer1.configure(
            Model3D(renderer, 2131427336, listener = lighting),
            renderer.widgets.createTexture(2131099769, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR), defaultProgram, opaqueWhite
        )
        iconLayer1.configure(
            model359,
            renderer.widgets.createTexture(2131099769, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR), defaultProgram, opaqueWhite
        )
        val iconLayer2 = SpriteLayer()
        iconLayer2.configure(
            model360,
            renderer.widgets.createTexture(2131099770, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR), flashShader, opaqueWhite
        )
        iconLayer2.configure(
            Model3D(renderer, 2131427337, listener = lighting),
            renderer.widgets.createTexture(2131099770, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR), flashShader, opaqueWhite
        )
        val iconLayer3 = SpriteLayer()
        iconLayer3.configure(
            Model3D(renderer, 2131427339, listener = lighting),
            renderer.widgets.createTexture(2131099774, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR), iconShader0, opaqueWhite
        )
        iconLayer3.configure(
            model361,
            renderer.widgets.createTexture(2131099774, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR), iconShader0, opaqueWhite
        )
        val iconLayer4 = SpriteLayer()
        iconLayer4.configure(
            Model3D(renderer, 2131427338, listener = lighting),
            renderer.widgets.createTexture(2131099772, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR), iconShader1, opaqueWhite
        )
        iconLayer4.configure(
            model359,
            renderer.widgets.createTexture(2131099772, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR), iconShader1, opaqueWhite
        )
        val iconLayer5 = SpriteLayer()
        iconLayer5.configure(
            model359,
            renderer.widgets.createTexture(2131099769, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR), defaultProgram, opaqueWhite
        )
        // iconLayers 5 to 8 add the same two extra entries: model349 with defaultTexture and
        // model362 with glowTexture.
        iconLayer5.configure(model349, defaultTexture, defaultProgram, whiteColor)
        iconLayer5.configure(model362, glowTexture, defaultProgram, floatArrayOf(4f, 4f, 4f, 1f))
        iconLayer5.configure(
            Model3D(renderer, 2131427340, listener = lighting),
            renderer.widgets.createTexture(2131099769, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR), defaultProgram, opaqueWhite
        )
        val iconLayer6 = SpriteLayer()
        iconLayer6.configure(
            model361,
            renderer.widgets.createTexture(2131099769, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR), defaultProgram, opaqueWhite
        )
        iconLayer6.configure(model349, defaultTexture, defaultProgram, whiteColor)
        iconLayer6.configure(model362, glowTexture, defaultProgram, floatArrayOf(4f, 4f, 4f, 1f))
        iconLayer6.configure(
            Model3D(renderer, 2131427341, listener = lighting),
            renderer.widgets.createTexture(2131099769, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR), defaultProgram, opaqueWhite
        )
        val iconLayer7 = SpriteLayer()
        iconLayer7.configure(
            Model3D(renderer, 2131427342, listener = lighting),
            renderer.widgets.createTexture(2131099769, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR), defaultProgram, opaqueWhite
        )
        iconLayer7.configure(model349, defaultTexture, defaultProgram, whiteColor)
        iconLayer7.configure(model362, glowTexture, defaultProgram, floatArrayOf(4f, 4f, 4f, 1f))
        val iconLayer8 = SpriteLayer()
        iconLayer8.configure(model349, defaultTexture, defaultProgram, whiteColor)
        iconLayer8.configure(
            Model3D(renderer, 2131427334, listener = lighting),
            renderer.widgets.createTexture(2131099776, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR), unmaskedShader0, opaqueWhite
        )
        iconLayer8.configure(model362, glowTexture, defaultProgram, floatArrayOf(4f, 4f, 4f, 1f))
        val iconLayer9 = SpriteLayer()
        // Fresh models built without the lighting listener. They load the same resources as
        // model359 and iconLayer4's first model but are separate objects, so nothing set on those
        // objects reaches these.
        iconLayer9.configure(
            Model3D(renderer, 2131427359),
            renderer.widgets.createTexture(2131099776, GLES20.GL_NEAREST, GLES20.GL_NEAREST), unmaskedShader1, opaqueWhite
        )
        iconLayer9.configure(
            Model3D(renderer, 2131427338),
            renderer.widgets.createTexture(2131099776, GLES20.GL_NEAREST, GLES20.GL_NEAREST), unmaskedShader1, opaqueWhite
        )
        val iconLayer10 = SpriteLayer()
        iconLayer10.configure(
            Model3D(renderer, 2131427359),
            renderer.widgets.createTexture(2131099776, GLES20.GL_NEAREST, GLES20.GL_NEAREST), unmaskedShader2, opaqueWhite
        )
        // As in iconLayer9, a new object is used here rather than iconLayer3's first model, built
        // without the listener and with GL_NEAREST filtering.
        iconLayer10.configure(
            Model3D(renderer, 2131427339),
            renderer.widgets.createTexture(2131099776, GLES20.GL_NEAREST, GLES20.GL_NEAREST), unmaskedShader2, opaqueWhite
        )
        val iconLayer11 = SpriteLayer()
        iconLayer11.configure(
            model359, renderer.widgets.createTexture(2131099780, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_NEAREST),
            unmaskedShader1, opaqueWhite
        )
        iconLayer11.configure(
            model335, renderer.widgets.createTexture(2131099780, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_NEAREST),
            unmaskedShader1, opaqueWhite
        )
        // model359 and model335 each appear twice in this layer: first with unmaskedShader1, then
        // with texture805 drawn by pointSprites.
        iconLayer11.configure(model359, texture805, pointSprites, opaqueWhite)
        iconLayer11.configure(model335, texture805, pointSprites, opaqueWhite)
        iconLayers = arrayOf<SpriteLayer>(
            iconLayer0, iconLayer1, iconLayer2, iconLayer3, iconLayer4, iconLayer5,
            iconLayer6, iconLayer7, iconLayer8, iconLayer9, iconLayer10, iconLayer11
        )
        // A separate array with whiteColor's values, so iconPainter's fourth color can change
        // without touching whiteColor.
        val painterColor = floatArrayOf(1f, 1f, 1f, 1f)
        val enabledMask = decorSettings.enabledMask
        iconPainter = (AvatarLayers(this, whiteColor, hairSelection, dressSelection, painterColor, opaqueWhite, enabledMask))
        backgroundColor = floatArrayOf(0.4f, 0.4f, 0.4f, 0.4f)
        renderer.app.logger.log("paintIconsSize=$iconSize")
        // Two independent texture objects from one resource, not one shared instance.
        val skinTexture0 = renderer.widgets.createTexture(2131099785)
        val skinTexture1 = renderer.widgets.createTexture(2131099785)
        val hairTexture2 = hairTextures[2]
        val skinMask2 = renderer.widgets.createTexture(2131099791)
        // A new mask texture is created for every entry, so entries 2 to 7 each own their mask.
        val skinTexture2 = MaskedTexture((renderer.widgets), hairTexture2, skinMask2, GLES20.GL_NEAREST, GLES20.GL_NEAREST)
        val hairTexture3 = hairTextures[3]
        val skinMask3 = renderer.widgets.createTexture(2131099791)
        val skinTexture3 = MaskedTexture((renderer.widgets), hairTexture3, skinMask3, GLES20.GL_NEAREST, GLES20.GL_NEAREST)
        val hairTexture4 = hairTextures[4]
        val skinMask4 = renderer.widgets.createTexture(2131099791)
        val skinTexture4 = MaskedTexture((renderer.widgets), hairTexture4, skinMask4, GLES20.GL_NEAREST, GLES20.GL_NEAREST)
        val hairTexture5 = hairTextures[5]
        val skinMask5 = renderer.widgets.createTexture(2131099791)
        val skinTexture5 = MaskedTexture((renderer.widgets), hairTexture5, skinMask5, GLES20.GL_NEAREST, GLES20.GL_NEAREST)
        val hairTexture6 = hairTextures[6]
        val skinMask6 = renderer.widgets.createTexture(2131099791)
        val skinTexture6 = MaskedTexture((renderer.widgets), hairTexture6, skinMask6, GLES20.GL_NEAREST, GLES20.GL_NEAREST)
        val hairTexture7 = hairTextures[7]
        val skinMask7 = renderer.widgets.createTexture(2131099791)
        skinTextures = listOf(
            skinTexture0, skinTexture1, skinTexture2, skinTexture3, skinTexture4, skinTexture5, skinTexture6,
            MaskedTexture((renderer.widgets), hairTexture7, skinMask7, GLES20.GL_NEAREST, GLES20.GL_NEAREST)
        )
        // Every node of every icon layer gets the same lights list object as its children, so
        // anything added to lights shows up under all of them. The painter's hair node is given
        // the same list below.
        for (layer in iconLayers) {
            for (node in layer.nodes) {
                // Set on every node whatever shader draws it, including nodes that pointSprites
                // does not draw.
                node.pointSize = 0.01f
                node.spotLights = lights
            }
        }
        // Only iconPainter gets the list here; the preview and icon composites built below don't
        // get it in this init.
        iconPainter.bodyNode.spotLights = lights
        // The cast lets null through, so a missing menu skips the selectors, but a non-null menu
        // of another type throws ClassCastException.
        val menuScreen = renderer.screen?.menu as GameScreen?
        // Without a menuScreen, only the shared models, textures and layers are set up, and no selector
        // is created.
        if (menuScreen != null) {
            val icons = GirlIcons(renderer)
            // The preview shares the live hair and dress holders, so it follows both choices, and
            // its all-false BooleanArray(6) shows no decor.
            val dressPreview = AvatarLayers(
                this, dimColor, hairSelection, dressSelection, backgroundColor, opaqueWhite, BooleanArray(6)
            )
            // Every preview and icon composite below gets this same transform, so they all render
            // at one common size.
            dressPreview.bodyNode.setTransform(0f, 0f, 0f, 0.01f, 0.01f, 0.01f, 0f)
            val dressIcon = icons.GirlIconDress(dressPreview)
            // Each dress icon gets its own intArrayOf(index), so it always shows its dress while
            // still sharing the live hair choice.
            val dressItems = iconLayers.mapIndexedTo(ArrayList<GirlIconItem>(iconLayers.size)) { index, _ ->
                val layers = AvatarLayers(
                    this, dimColor, hairSelection, intArrayOf(index), backgroundColor, opaqueWhite, BooleanArray(6)
                )
                layers.bodyNode.setTransform(0f, 0f, 0f, 0.01f, 0.01f, 0.01f, 0f)
                icons.GirlIconDress(layers)
            }
            // The value grows with the square of the index: index 0 gives 0, 3 gives 18 and 11
            // gives 242.
            val dressValues = iconLayers.mapIndexedTo(ArrayList<Int>(iconLayers.size)) { index, _ ->
                index * 2 * index
            }
            createSelector(menuScreen, dressSelection, "selectedDressId", dressIcon, dressItems, dressValues)
            // Unlike the dress preview, it passes backgroundColor where the dress preview passes
            // opaqueWhite, then sets the hair node's color to white.
            val hairPreview = AvatarLayers(
                this, dimColor, hairSelection, dressSelection, backgroundColor, backgroundColor, BooleanArray(6)
            )
            hairPreview.bodyNode.setTransform(0f, 0f, 0f, 0.01f, 0.01f, 0.01f, 0f)
            hairPreview.hairNode.color = whiteColor
            val hairIcon = icons.GirlIconHair(hairPreview)
            // Each hair icon fixes its own hair index and shares the live dressSelection.
            val hairItems = hairSprites.mapIndexedTo(ArrayList<GirlIconItem>(hairSprites.size)) { index, _ ->
                val layers = AvatarLayers(
                    this, dimColor, intArrayOf(index), dressSelection, backgroundColor, backgroundColor,
                    BooleanArray(6)
                )
                layers.hairNode.color = whiteColor
                layers.bodyNode.setTransform(0f, 0f, 0f, 0.01f, 0.01f, 0.01f, 0f)
                icons.GirlIconHair(layers)
            }
            // Five times the square of the index: index 1 gives 5 and index 7 gives 245.
            val hairValues = hairSprites.mapIndexedTo(ArrayList<Int>(hairSprites.size)) { index, _ ->
                index * 5 * index
            }
            createSelector(menuScreen, hairSelection, "selectedHairId", hairIcon, hairItems, hairValues)
            val settings: Achievements? = decorSettings
            if (settings != null) {
                // It uses the live enabledMask, so the preview shows whatever decor is switched
                // on.
                val decorPreview = AvatarLayers(
                    this, dimColor, hairSelection, dressSelection, backgroundColor, backgroundColor,
                    settings.enabledMask
                )
                decorPreview.bodyNode.setTransform(0f, 0f, 0f, 0.01f, 0.01f, 0.01f, 0f)
                decorPreview.hairNode.color = backgroundColor
                // A local holder; after this block only the decor OptionGroup refers to it.
                val decorSelection = intArrayOf(0)
                val decorIcon = icons.GirlIconDecor(decorPreview)
                val decorItems = dressLayers.mapIndexedTo(ArrayList<GirlIconItem>(dressLayers.size)) { index, _ ->
                    // each decor icon shows only its own decor layer
                    val shownDecor = BooleanArray(6)
                    val layers = AvatarLayers(
                        this, dimColor, hairSelection, dressSelection, backgroundColor, backgroundColor,
                        shownDecor
                    )
                    // With six dress layers the index runs 0 to 5, which fits the BooleanArray(6);
                    // a seventh layer would throw ArrayIndexOutOfBoundsException here.
                    shownDecor[index] = true
                    layers.hairNode.color = backgroundColor
                    layers.bodyNode.setTransform(0f, 0f, 0f, 0.01f, 0.01f, 0.01f, 0f)
                    icons.GirlIconDecor(layers)
                }
                // Same curve as the dress values: index 5 gives 50.
                val decorValues = dressLayers.mapIndexedTo(ArrayList<Int>(dressLayers.size)) { index, _ ->
                    index * 2 * index
                }
                val decorOptions = createSelector(
                    menuScreen, decorSelection, "selectedDecorId", decorIcon, decorItems, decorValues
                ).options
                // Runs after createSelector returns, so on these options DecorToggle replaces the
                // PaintAction that createSelector set, and each option's enabled state comes from
                // settings at its own index.
                decorOptions.forEachIndexed { index, option ->
                    option.enabledCheck = DecorEnabledCheck(settings, index)
                    option.selectedAction = DecorToggle(option, this, settings, index, menuScreen)
                }
            }
            // The same menuScreen is passed for both constructor arguments.
            val mapState = LevelMapState(menuScreen, menuScreen)
            mapState.scale = 0.45f
            // first() throws NoSuchElementException if the map panel has no buttons; a null
            // texture skips the map selector entirely.
            val mapTexture = mapState.mapPanel.buttons.first().texture
            if (mapTexture != null) {
                val mapSelector = ItemSelector(menuScreen, mapTexture, menuScreen, mapState)
                mapSelector.nodes.last().scale = 0.8f
                // The hint gets the selector, this screen, the menu and the map state, so it can
                // act on all of them.
                mapSelector.hint = DressSelectAction(mapSelector, this, menuScreen, mapState)
                IconHighlight(mapState, mapTexture, opaqueWhite, floatArrayOf(0.17f, 0.26f))
                mapSelector.show()
            }
        }
        // Runs whether or not a menu was found. It changes shared model objects, so every layer or
        // composite drawing the same models shows back faces too.
        for (layer in dressLayers) {
            layer.nodes[0].model.showBackFaces = (true)
        }
        // Because of the duplicate entries, model343 is set twice and model344 six times; it is
        // the same outcome as setting each once.
        val hairIterator = hairSprites.iterator()
        while (hairIterator.hasNext()) {
            hairIterator.next().showBackFaces = (true)
        }
    }

    /**
     * values[index] is read for every item, so values must be at least as long as items. All three
     * callers build both lists from the same source array, so their sizes match.
     */
    fun createSelector(
        menuScreen: GameScreen,
        selectionTarget: IntArray,
        key: String,
        icon: GirlIconItem,
        items: ArrayList<GirlIconItem>,
        values: ArrayList<Int>
    ): OptionGroup {
        // The group takes selectionTarget, key and menuScreen; the restore step at the end writes
        // group.selection[0] and reads the preference under group.key.
        val group = OptionGroup(selectionTarget, key, menuScreen)
        group.scale = 0.2f
        group.closable = true
        // The title comes from one string resource, so the dress, hair and decor groups all share
        // the same title.
        group.title = renderer.app.getString(2131492910)
        // last() here and on the options below throws NoSuchElementException if the selector has
        // no nodes.
        ItemSelector(menuScreen, icon.texture, menuScreen, group).nodes.last().scale = 0.85f
        items.forEachIndexed { index, item ->
            val option = OptionButton(menuScreen, item.texture, values[index], menuScreen, group)
            option.nodes.last().scale = 0.95f
            // Every option gets a PaintAction with 0; callers that need other behaviour replace it
            // afterwards, as the decor block does.
            option.selectedAction = (PaintAction(option, 0))
        }
        // restore the stored choice, falling back to the first option when missing or out of range
        val stored = group.screen.engine.renderer.app.preferences.readIntOrNull(group.key) ?: 0
        // The bound is group.options.size as it stands after the loop above, so this step has to
        // follow the option loop.
        group.selection[0] = if (stored < group.options.size) stored else 0
        return group
    }
}
