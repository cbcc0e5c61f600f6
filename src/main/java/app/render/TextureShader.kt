/*
 * Draws textured sprites with a shader that multiplies each sampled texel by a per-node colour.
 * After linking, onLinked looks up the uniform and attribute locations. applyUniforms sets the
 * view-projection matrix and resets the per-pass caches. For each node, getDrawCount uploads the
 * colour, texture and mesh buffers only when they differ from the previous node's, and returns the
 * vertex count to draw.
 */
package app.render

import android.opengl.GLES20

open class TextureShader(renderer: GameRenderer) : ShaderProgram2(renderer) {
    /**
     * Locations stay -1 until onLinked runs.
     */
    var modelMatrixLoc = -1
    var vertexCoordLoc = -1
    private var textureLoc = -1
    private var boundTexture = -1
    private var vpmLoc = -1
    /**
     * Compared by reference, so an equal but distinct colour array is uploaded again.
     */
    private var lastColor: FloatArray? = null
    private var currentMesh: BaseInputHandler? = null
    var texCoordLoc = -1
    var colorLoc = -1

    private val vertexSource = """precision highp float;

            attribute  vec4 aVertexCoord0;
            attribute mediump vec2 aTextureCoord0;
 uniform  mat4 u_modelMatrix;
 uniform  mat4 u_VPM;
 varying  vec2 v_TexCoordinate0;
void main(){
 vec4 vertexPosition=aVertexCoord0;
 vertexPosition=u_modelMatrix*vertexPosition;
v_TexCoordinate0=aTextureCoord0;
gl_Position = u_VPM*vertexPosition;
}
"""

    private val fragmentShaderSource = """#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

 uniform  sampler2D texture0;
 uniform lowp vec4 u_NodeColor;
 varying  vec2 v_TexCoordinate0;
void main(){

 mediump vec2 textureCoordinate0=v_TexCoordinate0;
  vec4 pixelColor=texture2D(texture0, textureCoordinate0);
pixelColor*=u_NodeColor;
gl_FragColor = pixelColor;
}
"""

    override fun getVertexShaderSource(): String {
        return vertexSource
    }

    override fun getFragmentShaderSource(): String {
        return fragmentShaderSource
    }


    override fun onLinked() {
        // Uses the first cached handle as the program id; if cachedHandles is null here, the !!
        // throws.
        val handleArr = cachedHandles!!
        modelMatrixLoc = GLES20.glGetUniformLocation(handleArr[0], "u_modelMatrix")
        textureLoc = GLES20.glGetUniformLocation(handleArr[0], "texture0")
        vertexCoordLoc = GLES20.glGetAttribLocation(handleArr[0], "aVertexCoord0")
        texCoordLoc = GLES20.glGetAttribLocation(handleArr[0], "aTextureCoord0")
        vpmLoc = GLES20.glGetUniformLocation(handleArr[0], "u_VPM")
        colorLoc = GLES20.glGetUniformLocation(handleArr[0], "u_NodeColor")
    }

    override fun applyUniforms(viewProjectionControl: ViewState) {
        // The sampler always reads texture unit 0, which getDrawCount activates before binding.
        GLES20.glUniform1i(textureLoc, 0)
        // Clearing these caches forces the first node after this call to upload its colour, bind
        // its texture and bind its mesh.
        this.currentMesh = null
        this.boundTexture = -1
        GLES20.glUniformMatrix4fv(vpmLoc, 1, false, viewProjectionControl.getMatrix(), 0)
        lastColor = null
    }

    /**
     * Returns null, and draws nothing, when the node has no texture, no texture id, or no frame at
     * index frame0. Otherwise returns the frame's vertexCount.
     */
    override fun getDrawCount(node: SceneNode): Int? {

        val color = node.color
        // The colour is set even when the node ends up drawing nothing.
        if (color !== lastColor) {
            GLES20.glUniform4fv(colorLoc, 1, color, 0)
            lastColor = node.color
        }

        val texture = node.texture
        if (texture != null) {
            val textureId = texture.getTextureId()
            if (textureId != null) {
                val textureIdInt = textureId.toInt()
                val mesh = node.model.meshes.getOrNull(node.frame0)
                if (mesh != null) {
                    GLES20.glUniformMatrix4fv(modelMatrixLoc, 1, false, node.modelMatrix, 0)
                    // Consecutive nodes that share a texture id skip the bind.
                    if (boundTexture != textureIdInt) {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIdInt)
                        boundTexture = textureIdInt
                    }
                    if (currentMesh !== mesh) {
                        bindSprite(mesh)
                    }
                    return mesh.vertexCount
                }
            }
        }
        return null
    }

    open fun bindSprite(mesh: BaseInputHandler) {
        mesh.bindPositions(this, vertexCoordLoc)
        mesh.bindTexCoords(this, texCoordLoc)
        // Recorded so getDrawCount can skip rebinding the same mesh for the next node.
        this.currentMesh = mesh
    }


}
