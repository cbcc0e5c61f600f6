/*
 * Base for GLES2 shader programs: subclasses supply shader sources, uniforms and a vertex count,
 * and this class links the program and draws. allocateArray compiles and links, then stores the
 * handle through the MapCollectionHelper base. bindProgram switches the renderer's bound program,
 * first unbinding the previous one so its vertex attributes are disabled. Each instance adds
 * itself to renderer.programs on creation.
 */
package app.render

import android.opengl.GLES20

abstract class ShaderProgram2(val renderer: GameRenderer) : MapCollectionHelper() {

    private var attribCount = 0
    /**
     * Fixed room for 50 distinct attribute ids; enableAttrib stores each id once, so repeated
     * enables do not fill it.
     */
    private val enabledAttribs = IntArray(50)

    var drawMode = GLES20.GL_TRIANGLES
    var fragmentSource: String? = null

    init {
        renderer.programs.add(this)
    }

    override fun allocateArray(): IntArray {

        val error: String?
        val vertexShader = GlUtils.compileShader(GLES20.GL_VERTEX_SHADER, getVertexShaderSource())
        val fragmentShader = GlUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, getFragmentShaderSource())

        var program = GLES20.glCreateProgram()

        // If glCreateProgram returns 0, nothing is linked and the stored handle is 0.
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader)
            GLES20.glAttachShader(program, fragmentShader)
            GLES20.glLinkProgram(program)

            val linkStatus = IntArray(1)
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
            // On a failed link the program is deleted and the info log is thrown as a
            // RuntimeException.
            if (linkStatus[0] == 0) {
                error = "Error creating program:" + GLES20.glGetProgramInfoLog(program)
                println(error)
                GLES20.glDeleteProgram(program)
                program = 0
            } else error = null

            if (program == 0)
                throw RuntimeException(error)

            GLES20.glUseProgram(program)
        }
        @Suppress("UNUSED_VALUE")
        cachedHandles = intArrayOf(program)
        // Runs with the new program already current through glUseProgram.
        onLinked()
        return cachedHandles!!
    }

    abstract fun getVertexShaderSource(): String
    abstract fun getFragmentShaderSource(): String
    abstract fun onLinked()

    abstract fun applyUniforms(viewProjectionControl: ViewState)
    protected abstract fun getDrawCount(node: SceneNode): Int?

    fun unbind(renderer: GameRenderer) {
        // Disables the recorded attributes newest first and leaves the count at zero for the next
        // binding.
        while (attribCount > 0) {
            GLES20.glDisableVertexAttribArray(enabledAttribs[--attribCount])
        }
        // Clearing the bound program makes the next draw rebind one.
        renderer.boundProgram = null
    }

    fun draw(node: SceneNode, view: ViewState): Boolean {
        bindProgram(view)
        val drawCount = getDrawCount(node)
        // A null count skips culling and drawing and returns false.
        if (drawCount != null) {
            // Culling is set on every draw because models differ in showBackFaces.
            if (node.model.showBackFaces) {
                GLES20.glDisable(GLES20.GL_CULL_FACE)
            } else {
                GLES20.glEnable(GLES20.GL_CULL_FACE)
            }
            GLES20.glDrawArrays(drawMode, 0, drawCount)
            return true
        }
        return false
    }

     fun enableAttrib(id: Int) {
        // The GL enable always runs, but the id is recorded only once.
        GLES20.glEnableVertexAttribArray(id)
        var index = 0
        while (index < attribCount) {
            if (enabledAttribs[index] == id)
                return //нет уже в массиве
            index++
        }
        enabledAttribs[attribCount++] = id
    }

    fun bindProgram(view: ViewState) {
        val current = renderer.boundProgram
        // Uniforms are applied only when switching programs, so consecutive draws with one program
        // set them once.
        if (current !== this) {
            current?.unbind(renderer)
            // Uses the handle the base class holds for the current thread; the !! throws if there
            // is none.
            GLES20.glUseProgram(currentThreadArray()!![0])
            applyUniforms(view)
            renderer.boundProgram = this
        }
    }
}
