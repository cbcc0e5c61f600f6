package app.render

  class RendererTask(val id: Int, val plane: Model3D, val isUI: Boolean, val renderer: GameRenderer) : Runnable {
    override fun run() {
      // Wraps the model load as a Runnable so it can be queued and run on another thread.
      GlUtils.loadModel(id, plane, isUI, renderer.app)
    }
  }
