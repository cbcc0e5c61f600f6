/*
 * Holds a model's meshes and display settings. The resource constructor either posts a
 * RendererTask to app.storage or calls GlUtils.loadModel at once. convertMeshes later wraps plain
 * vertex meshes in VertexBufferObjects.
 */
package app.render

class Model3D(myRenderer: GameRenderer) {
    var meshes: ArrayList<BaseInputHandler> = arrayListOf()
    val name: String = ""
    val path: String = ""
    var preScale: Float = 1f
    val textureScale: Float = 1f
    val renderer: GameRenderer = myRenderer
    var isLoaded: Boolean = false
    var showBackFaces: Boolean = false
    var cachedText: String? = null
    var listener: ((FloatArray) -> Any?)? = null

    constructor(myRenderer: GameRenderer, resId: Int, preScale: Float = 1f, listener: ((FloatArray) -> Any?)? = null,
                sharedContext: Boolean = false, loadAsync: Boolean = true) : this(myRenderer) {
        val app = myRenderer.app
        this.preScale = preScale
        this.listener = listener
        if(loadAsync) app.storage.post(RendererTask(resId, this, sharedContext, myRenderer))
        else GlUtils.loadModel(resId, this, sharedContext, app)
    }

    fun convertMeshes(){
        for(i in meshes.indices){
            if(meshes[i] is VertexBufferMesh){
                // A failed conversion prints its trace and keeps the original mesh at that index.
                meshes[i] = kotlin.runCatching {VertexBufferObjects(meshes[i] as VertexBufferMesh)}.onFailure { it.printStackTrace() }.getOrNull() ?: continue
            }
        }
    }

    override fun toString(): String {
        // The text is built on the first call only, so later field changes do not show up in it.
        if(cachedText == null)
        cachedText = "Model3D  $name  $path\n" +
                "isLoaded=$isLoaded\n" +
                "showBackFaces=$showBackFaces\n" +
                "startIndex=0\n" +
                "preScale=$preScale\n" +
                "textureScale=$textureScale\n" +
                "Meshs:"
        return cachedText!!
    }
}
