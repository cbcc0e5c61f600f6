/*
 * Holds what all avatar icons share: a tile size, a texture shader atlas, the renderer and four
 * fixed views, one for each inner icon kind. Each inner class passes the outer instance and its
 * matching view to GirlIconItem.
 */
package ru.elvetec.girl_princess2

import app.render.GameRenderer
import app.render.TextureShader
import app.render.ViewState

class GirlIcons(renderer: GameRenderer) {
    val renderer: GameRenderer
    /**
     * This is integer division, so a textureScale of 2 gives 128-pixel tiles and a zero scale
     * throws.
     */
    val tileSize: Int = 256 / renderer.app.textureScale
    val atlas: TextureShader = TextureShader(renderer)
    inner class GirlIconSkirt(girlVariation: AvatarLayers) :
        GirlIconItem(this@GirlIcons, girlVariation, skirtView)

    inner class GirlIconHair(girlVariation: AvatarLayers) :
        GirlIconItem(this@GirlIcons, girlVariation, hairView)

    inner class GirlIconDecor(girlVariation: AvatarLayers) :
        GirlIconItem(this@GirlIcons, girlVariation, decorView)

    inner class GirlIconDress(girlVariation: AvatarLayers) :
        GirlIconItem(this@GirlIcons, girlVariation, dressView)

    /**
     * All four views share the eye at (0, -5, 2) and differ only in target height and fovScale;
     * this view keeps the default fovScale.
     */
    val skirtView: ViewState = ViewState().apply {
        lookAt.apply {
            eye.setXyz(0.0f, -5.0f, 2.0f)
            center.setXyz(0.0f, 0.0f, 0.3f)
        }
        camera.apply {
            setFar(20.0f)
            setZoom(1.0f)
        }
        markDirty()
    }
    val decorView: ViewState = ViewState().apply {
        lookAt.apply {
            eye.setXyz(0.0f, -5.0f, 2.0f)
            center.setXyz(0.0f, 0.0f, 0.6f)
        }
        camera.apply {
            setFar(20.0f)
            setZoom(1.0f)
            fovScale = 0.2f
            // Unlike skirtView, this view flags the camera and its owner dirty directly, as well
            // as through markDirty.
            dirty = true
            owner.dirty = true
        }
        markDirty()
    }
    val hairView: ViewState = ViewState().apply {
        lookAt.apply {
            eye.setXyz(0.0f, -5.0f, 2.0f)
            center.setXyz(0.0f, 0.0f, 0.7f)
        }
        camera.apply {
            setFar(20.0f)
            setZoom(1.0f)
            fovScale = 0.15f
            dirty = true
            owner.dirty = true
        }
        markDirty()
    }
    val dressView: ViewState = ViewState().apply {
        lookAt.apply {
            eye.setXyz(0.0f, -5.0f, 2.0f)
            center.setXyz(0.0f, 0.0f, 0.3f)
        }
        camera.apply {
            setFar(20.0f)
            setZoom(1.0f)
            fovScale = 0.5f
            dirty = true
            owner.dirty = true
        }
        markDirty()
    }

    init {
       // The property initializers above run first, so they use the constructor parameter rather
       // than this property.
       this.renderer = renderer
    }
}
