/*
 * Wraps one GlUtils.loadModel call in a Runnable, so the load can run later on whichever thread
 * executes it.
 */
package app.render

  class RendererTask(val id: Int, val model: Model3D, val isUI: Boolean, val renderer: GameRenderer) : Runnable {
    override fun run() {
      GlUtils.loadModel(id, model, isUI, renderer.app)
    }
  }
