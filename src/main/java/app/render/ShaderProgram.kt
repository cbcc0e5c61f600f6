/*
 * Holds one of two GLSL ES 2.0 programs, chosen by variant. Variant 0 draws a node through a
 * second mask texture: getDrawCount binds both textures and the node's mesh, then returns the
 * vertex count. Variant 1 is a tinted sprite batch: drawNodes binds the program with its own
 * ViewState, binds the plane mesh once, then sets the matrix, texture and color for each node and
 * draws. onLinked must run before either path so the locations are filled in.
 */
package app.render

import android.opengl.GLES20

class ShaderProgram(renderer: GameRenderer, val variant: Int) : ShaderProgram2(renderer) {
    private val vertexShaderSource: String
    private val fragmentShaderSource: String
    var modelMatrixLocation: Int = 0
    var texture0Location: Int = 0
    var texture1Location: Int = 0
    var vertexCoordLocation: Int = 0
    var texCoordLocation: Int = 0
    /**
     * Serves two roles: variant 1 keeps its ViewState here for drawNodes, and variant 0 keeps the
     * last bound mesh so repeated draws skip rebinding.
     */
    var viewOrLastMesh: Any? = null

    init {
        // -1 is the GL value for an absent location. GL ignores glUniform calls at location -1, so
        // calls made before onLinked have no effect.
        modelMatrixLocation = -1
        texture0Location = -1
        texture1Location = -1
        vertexCoordLocation = -1
        texCoordLocation = -1
        // Both vertex shaders pass the texture coordinate through and transform the position by
        // u_modelMatrix; they differ only in layout.
        this.vertexShaderSource = if (variant == 1) "precision highp float;\n" +
                "\n" +
                " attribute  vec4 aVertexCoord0;\n" +
                " attribute mediump vec2 aTextureCoord0;\n" +
                " uniform  mat4 u_modelMatrix;\n" +
                " varying  vec2 v_TexCoordinate0;\n" +
                "void main(){\n" +
                "\n" +
                "v_TexCoordinate0=aTextureCoord0;\n" +
                "gl_Position = u_modelMatrix*aVertexCoord0;\n" +
                "}\n" else
            "\n" +
                    "            precision highp float;\n" +
                    "\n" +
                    "            attribute  vec4 aVertexCoord0;\n" +
                    "            attribute mediump vec2 aTextureCoord0;\n" +
                    " uniform  mat4 u_modelMatrix;\n" +
                    " varying  vec2 v_TexCoordinate0;\n" +
                    "void main(){\n" +
                    "\n" +
                    "  vec4 vertexPosition=aVertexCoord0;\n" +
                    "vertexPosition=u_modelMatrix*vertexPosition;\n" +
                    "v_TexCoordinate0=aTextureCoord0;\n" +
                    "gl_Position = vertexPosition;\n" +
                    "}\n" +
                    "\n" +
                    "        "
        // Variant 1 multiplies the sample by u_NodeColor, using highp when the fragment stage
        // supports it. Variant 0 lowers alpha and raises rgb by the mask's red channel. Mask red 0
        // leaves the pixel unchanged, red 0.5 halves alpha and adds 0.5 to each color channel, and
        // red 1 gives alpha 0.
        this.fragmentShaderSource = if (variant == 1) "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
                "precision highp float;\n" +
                "#else\n" +
                "precision mediump float;\n" +
                "#endif\n" +
                "\n" +
                " uniform  sampler2D texture0;\n" +
                " uniform lowp vec4 u_NodeColor;\n" +
                " varying  vec2 v_TexCoordinate0;\n" +
                "void main(){\n" +
                "\n" +
                "vec4 pixelColor=texture2D(texture0, v_TexCoordinate0);\n" +
                "pixelColor*=u_NodeColor;\n" +
                "gl_FragColor = pixelColor;\n" +
                "}\n" else
            "\n" +
                    "precision mediump float;\n" +
                    "\n" +
                    "\n" +
                    " uniform  sampler2D texture0;\n" +
                    " uniform  sampler2D texture1;\n" +
                    " varying  vec2 v_TexCoordinate0;\n" +
                    "void main(){\n" +
                    "\n" +
                    " lowp vec4 pixelColor=texture2D(texture0, v_TexCoordinate0);\n" +
                    " lowp vec4 maskPixel_1=texture2D(texture1, v_TexCoordinate0);\n" +
                    "pixelColor.a=mix(pixelColor.a,0.0,maskPixel_1.r);\n" +
                    "pixelColor.rgb+=maskPixel_1.r;\n" +
                    "gl_FragColor = pixelColor;\n" +
                    "}\n" +
                    "\n" +
                    "            \n" +
                    "\n" +
                    "        "
        // Only variant 1 owns a ViewState; variant 0 starts with no cached mesh.
        if (variant == 1) {
            viewOrLastMesh = ViewState()
        }
    }

    override fun getFragmentShaderSource(): String {
        return fragmentShaderSource
    }

    override fun getVertexShaderSource(): String {
        return vertexShaderSource
    }

    /**
     * Variant 0 ties sampler texture0 to unit 0 and texture1 to unit 1, matching the
     * glActiveTexture calls in getDrawCount. Clearing the mesh cache forces the first node drawn
     * after binding to bind its attributes.
     */
    override fun applyUniforms(viewProjectionControl: ViewState) {
        if (variant == 0) {
            GLES20.glUniform1i(texture0Location, 0)
            GLES20.glUniform1i(texture1Location, 1)
            viewOrLastMesh = null
        }

    }

    /**
     * Returns null if either texture lacks a GL id, if frame0 is outside the model's meshes, or if
     * ExtraTextures is not an array. Otherwise it returns the mesh's vertex count for the caller
     * to draw.
     */
    override fun getDrawCount(node: SceneNode): Int? {
        if (variant == 0) {
            val texture = node.texture ?: return null
            val textureId = texture.getTextureId() ?: return null
            val texture0Id = textureId.toInt()
            val mesh =
                node.model.meshes.getOrNull(node.frame0) ?: return null
            val extraTextures = node.getAttribute(
                AttributeKey.ExtraTextures
            )
            val textures = extraTextures as? Array<GlTexture?>
            if (textures == null) return null

            val texture1 = textures[0] ?: return null
            val tex1 = texture1.getTextureId() ?: return null
            val texture1Id = tex1.toInt()
            GLES20.glUniformMatrix4fv(modelMatrixLocation, 1, false, node.modelMatrix, 0)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture0Id)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture1Id)
            // Attributes are rebound only when the mesh changes, so consecutive nodes that share a
            // mesh reuse the binding.
            if (viewOrLastMesh != mesh) {
                mesh.bindPositions(this, vertexCoordLocation)
                mesh.bindTexCoords(this, texCoordLocation)
                viewOrLastMesh = mesh
            }
            return mesh.vertexCount
        }
        return null
    }

    override fun onLinked() {
        if (variant == 0) {
            // cachedHandles must be set by linking before this runs; element 0 is used as the
            // program handle.
            modelMatrixLocation = GLES20.glGetUniformLocation(cachedHandles!![0], "u_modelMatrix")
            texture0Location = GLES20.glGetUniformLocation(cachedHandles!![0], "texture0")
            texture1Location = GLES20.glGetUniformLocation(cachedHandles!![0], "texture1")
            vertexCoordLocation = GLES20.glGetAttribLocation(cachedHandles!![0], "aVertexCoord0")
            texCoordLocation = GLES20.glGetAttribLocation(cachedHandles!![0], "aTextureCoord0")
        } else {
            // this variant keeps the vertex attribute, texture attribute and color locations
            // in texture1Location, vertexCoordLocation and texCoordLocation
            modelMatrixLocation = GLES20.glGetUniformLocation(cachedHandles!![0], "u_modelMatrix")
            texture0Location = GLES20.glGetUniformLocation(cachedHandles!![0], "texture0")
            texture1Location = GLES20.glGetAttribLocation(cachedHandles!![0], "aVertexCoord0")
            vertexCoordLocation = GLES20.glGetAttribLocation(cachedHandles!![0], "aTextureCoord0")
            texCoordLocation = GLES20.glGetUniformLocation(cachedHandles!![0], "u_NodeColor")
        }
    }

    /**
     * An empty list returns before the program is bound, leaving GL state untouched.
     */
    fun drawNodes(nodes: ArrayList<*>) {
        val count = nodes.size
        if (count == 0) return

        // The cast needs the ViewState created in init, so drawNodes is usable only with variant
        // 1.
        bindProgram(viewOrLastMesh as ViewState)

        val app = renderer.app

        // Depth testing and face culling are off for the whole batch, so every quad draws in list
        // order. Both are switched back on at the end whatever their earlier state was.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        GLES20.glDisable(GLES20.GL_CULL_FACE)
        // Every node is drawn with the renderer's first plane mesh, bound once. If the plane has
        // no mesh, nothing is drawn.
        val mesh = renderer.plane.meshes.firstOrNull()
        if (mesh != null) {
            GLES20.glUniform1i(texture0Location, 0)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            mesh.bindPositions(this, this.texture1Location)
            mesh.bindTexCoords(this, vertexCoordLocation)

            for (i in 0 until count) {
                // A null node throws at the !! below and is logged like any other failure, so one
                // bad node does not stop the rest of the batch.
                val node = nodes[i] as SceneNode?
                try {

                    val nodeTexture = node!!.texture
                    if (nodeTexture == null) {

                        continue
                    }
                    val textureId = nodeTexture.getTextureId()
                    if (textureId == null) continue

                    val textureIdInt = textureId.toInt()

                    GLES20.glUniformMatrix4fv(modelMatrixLocation, 1, false, node.modelMatrix, 0)
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIdInt)
                    // This uploads the node's RGBA tint, which the variant 1 fragment shader
                    // multiplies into the texture sample.
                    GLES20.glUniform4fv(texCoordLocation, 1, node.color, 0)
                    GLES20.glDrawArrays(drawMode, 0, mesh.vertexCount)
                } catch (e: Throwable) {
                    app.logger.logThrowable(e)
                }

            }
        }


        // Culling and depth testing are restored in the reverse order they were disabled.
        GLES20.glEnable(GLES20.GL_CULL_FACE)
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
    }
}
