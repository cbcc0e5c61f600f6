/*
 * Base for screen-space widgets, each holding a box in 0..1 screen units with y down and a list of
 * sprite nodes. Construction registers the widget in the scene's updatables. layout turns the box
 * into a shared model matrix and refits tiled nodes, register queues every node for drawing,
 * hitTest checks a point against the box, and release undoes the registrations. Subclasses set the
 * box before calling super.layout().
 */
package app.render

import android.opengl.Matrix
import kotlin.math.abs
import kotlin.math.max

abstract class Widget(@JvmField val parent:BaseScene, @JvmField val renderer:GameRenderer) {
 /**
  * Non-tiled SpriteNodes are built with this array as their model matrix, so layout updates them
  * all; tiled nodes own separate arrays.
  */
 val matrix=FloatArray(16)
        @JvmField val nodes=ArrayList<SpriteNode>()
        /**
         * The default press feedback recolours the first node, cloning so the renderer's shared
         * colour arrays are not written through.
         */
        @JvmField var hint:(Boolean) -> Any?={ pressed -> nodes.firstOrNull()?.color = (if (pressed) renderer.highlightColor else renderer.overlayColor).clone() }
        @JvmField var centerX=0f
        @JvmField var centerY=0f
        @JvmField var width=0f
        @JvmField var height=0f

    /**
     * Leaves nodes[0] as the background and nodes[1] on renderer.nextTexture, so textures added
     * afterwards start at index 2.
     */
    fun initBase(){
        addBackground()
        nodes.add(SpriteNode(this, renderer.nextTexture,false))
        parent.buttons.add(this)
        parent.sceneItems.add(this)
    }

    init{
        parent.updatables.add(this)
    }

    fun addTexture(texture: GlTexture) {
        nodes.add(SpriteNode(this, texture,false))
    }

    fun addTextureNode(texture: GlTexture, tiled:Boolean) {
        nodes.add(SpriteNode(this, texture,tiled))
    }

    fun addBackground() {
        nodes.add(SpriteNode(this, renderer.backTexture,false))
        nodes[0].color = renderer.overlayColor.clone()
    }

    open fun onPress() {}

    open fun register() {
        nodes.indices.forEach {
            renderer.renderQueue.add(nodes[it])
        }
    }

    open fun getHint():(Boolean) -> Any?{
        return hint
    }

    open fun layout() {
        if (nodes.isNotEmpty()) {
            // map the 0..1 box (y down) to clip space
            Matrix.setIdentityM(matrix, 0)
            // A box centred at (0.5, 0.75) translates to (0, -0.5), and the scale of 2*width by
            // 2*height follows the box's size.
            Matrix.translateM(matrix, 0, 2*centerX-1, 1-2*centerY, 0f)
            val scaleX=2*width
            val scaleY=2*height
            if (scaleX!=1f || scaleY!=1f) {
                Matrix.scaleM(matrix, 0, scaleX,scaleY,1f)
            }
            nodes.forEach { node ->
                if (node.tiled) {
                    val nodeMatrix = node.modelMatrix
                    val owner=node.owner
                    node.texture?.let {
                        if (it is TextTexture){
                            val fit=node.computeFit()
                            // Tiled nodes start from the owner's matrix and add their own scale,
                            // so the refit is redone on every layout.
                            System.arraycopy(owner.matrix, 0, nodeMatrix, 0, 16)
                            fit.let {
                                if (it.first!=1f||it.second!=1f) {
                                    Matrix.scaleM(nodeMatrix, 0, it.first, it.second, 1f)
                                }
                            }
                        }else{
                            owner.let {
                                // keep the texture's aspect ratio inside the widget box
                                val viewAspect = (owner.renderer.width*1f/owner.renderer.height)
                                val boxAspect=owner.width/owner.height
                                // Keeps the view's aspect inside the box. A 16:9 view (1.78) in a
                                // square box gives fitScale 1.78, so x scale 1 and y 0.56 at scale 1.
                                val fitScale = max(abs(viewAspect), abs(boxAspect))/node.scale
                                var nodeScaleX = abs(viewAspect/fitScale)
                                var nodeScaleY = abs(boxAspect/fitScale)
                                System.arraycopy(owner.matrix, 0, nodeMatrix, 0, 16)
                                if (nodeScaleX!=1f || nodeScaleY!=1f) {
                                    Matrix.scaleM(nodeMatrix, 0, nodeScaleX, nodeScaleY, 1f)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    open fun hitTest(x: Float, y: Float): Boolean {
        // Strict comparisons exclude the border, and a zero-sized box is never hit.
        return (abs(x-centerX)<width/2)&&(abs(y-centerY)<height/2)
    }

    fun release() {
        // Only the last node's texture is released here; the others stay allocated.
        nodes.lastOrNull()?.texture?.let {
            it.release()
        }
        parent.updatables.remove(this)
        parent.buttons.remove(this)
        parent.sceneItems.remove(this)
    }

}
