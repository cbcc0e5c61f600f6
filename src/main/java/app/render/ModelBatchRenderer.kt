package app.render

import android.opengl.GLES20
import android.opengl.GLES20.glDisable
import android.opengl.GLES20.glEnable
import android.util.SparseArray

import app.game.scene.LevelRenderer

/**
 * Adds itself to renderer.batchRenderers on construction.
 */
abstract class ModelBatchRenderer(val renderer: LevelRenderer) {
    val nodes = SparseArray<SceneNode>()

    init {
        renderer.batchRenderers.add(this)
    }

    open fun removeNode(i: Int) {
        nodes.remove(i)
    }
    abstract fun currentProgram(): ShaderProgram2?
    abstract fun setProgramIndex(currentProgramIndex: Int)
    open fun clear(){
        nodes.clear()
    }

    open fun render(viewState: ViewState) {
        if (nodes.size() > 0) {
            // Only the first node's model is checked. When its showBackFaces is true, face culling is
            // off for the whole batch and turned back on after it.
            nodes.valueAt(0).model.showBackFaces.takeIf { b -> b }?.apply { glDisable(GLES20.GL_CULL_FACE) }
            // nodes are drawn from the last one to the first one
            for (i in (0 until nodes.size()).reversed()) {
                // Nodes are taken from the highest index down to index 0.
                currentProgram()?.draw(nodes.valueAt(i), viewState)
            }
            nodes.valueAt(0).model.showBackFaces.takeIf { b -> b }?.apply { glEnable(GLES20.GL_CULL_FACE) }
        }
    }

    final override fun toString(): String {
        // Shows the program's fragment source and the first node only.
        val buffer = StringBuilder("SameModelsByOne.")
        currentProgram()?.let {
            buffer.append("\nprogram=")
            buffer.append(it.fragmentSource)
        }
        if (nodes.size() > 0) {
            buffer.append("\nnoTransparent=")
            buffer.append(nodes.valueAt(0).toString())
        }
        return buffer.toString()
    }

    open fun prepare() {

    }
}
