/*
 * Supplies the GLSL sources and the uniform setup for a ShaderProgram2. onLinked caches locations
 * from the linked program handle. applyUniforms sets the eye position, pelenaDist and the
 * view-projection matrix on each call. getDrawCount sets each node's model matrix, colour and
 * texture, then returns the mesh's vertex count. Attribute binding is skipped while consecutive
 * nodes share a mesh.
 */
package app.render

import android.opengl.GLES20
import android.opengl.GLES20.glGetAttribLocation
import android.opengl.GLES20.glGetUniformLocation
import android.opengl.GLES20.glUniform1fv
import android.opengl.GLES20.glUniform3fv
import android.opengl.GLES20.glUniform4fv
import android.opengl.GLES20.glUniformMatrix4fv

/**
 * Textured nodes lit by the brightness baked into normal.x, fading out past pelenaDist from the
 * eye. Subclasses add spot lights.
 */
open class EyeDistShaderProgram(myRenderer: GameRenderer, val distanceValues: FloatArray?) : ShaderProgram2(myRenderer) {
    /**
     * The colour is the node colour with rgb scaled by normal.x. Alpha fades linearly over one
     * tenth of pelenaDist beyond pelenaDist: with pelenaDist 100, a vertex 100 away keeps full
     * alpha, one 105 away gets half, and one 110 or more away gets none.
     */
    private val vertexSource = """precision highp float;

            attribute  vec4 aVertexCoord0;
            attribute lowp vec3 aNormal0;
            attribute mediump vec2 aTextureCoord0;
 uniform  mat4 u_modelMatrix;
 uniform  mat4 u_VPM;
 uniform lowp vec4 u_NodeColor;
 uniform  vec3 u_eyePos;
 uniform  float pelenaDist;
 varying  vec2 v_TexCoordinate0;
 varying lowp vec4 vVertexColor;
void main(){

  vec4 vertexPosition=aVertexCoord0;
vertexPosition=u_modelMatrix*vertexPosition;
 lowp vec3 normal=aNormal0;
 lowp vec4 vertexColor=u_NodeColor;
vertexColor.rgb*=normal.x;
vertexColor.a *= clamp(1.0 - (length(vertexPosition.xyz-u_eyePos.xyz)-pelenaDist)/(pelenaDist*0.1),0.0,1.0);
v_TexCoordinate0=aTextureCoord0;
vVertexColor=vertexColor;
gl_Position = u_VPM*vertexPosition;
}
"""
    private val texturedFragmentSource = """#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

 uniform  sampler2D texture0;
 varying  vec2 v_TexCoordinate0;
 varying lowp vec4 vVertexColor;
void main(){

 mediump vec2 textureCoordinate0=v_TexCoordinate0;
  vec4 pixelColor=texture2D(texture0, textureCoordinate0);
pixelColor*=vVertexColor;
gl_FragColor = pixelColor;
}
"""
    var lastMesh: BaseInputHandler? = null
    var modelMatrixLocation = -1
    var vpmLocation = -1
    var nodeColorLocation = -1
    var eyePosLocation = -1
    var pelenaDistLocation = -1
    var textureLocation = -1
    var vertexCoordLocation = -1
    var normalLocation = -1
    var texCoordLocation = -1

    override fun getFragmentShaderSource(): String {
        return texturedFragmentSource
    }

    override fun getVertexShaderSource(): String {
        return vertexSource
    }

    override fun applyUniforms(view: ViewState) {
        glUniform3fv(eyePosLocation, 1, view.lookAt.eye.values, 0)
        // Only distanceValues[0] is uploaded, since pelenaDist is a single float.
        glUniform1fv(pelenaDistLocation, 1, distanceValues, 0)
        glUniformMatrix4fv(vpmLocation, 1, false, view.getMatrix(), 0)
        // Clearing lastMesh forces the first node drawn after this call to bind its attributes
        // again.
        lastMesh = null
    }

    override fun getDrawCount(node: SceneNode): Int? {
        // A node whose texture has no GL id yet, or whose frame0 indexes no mesh, yields null
        // before any uniform is set.
        val textureId = node.texture?.getTextureId() ?: return null
        val mesh = node.model.meshes.getOrNull(node.frame0) ?: return null
        glUniformMatrix4fv(modelMatrixLocation, 1, false, node.modelMatrix, 0)
        glUniform4fv(nodeColorLocation, 1, node.color, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(textureLocation, 0)
        // Comparing with the last mesh lets consecutive nodes that share one mesh reuse the
        // attribute arrays already bound.
        if (lastMesh != mesh) {
            mesh.bindPositions(this, vertexCoordLocation)
            mesh.bindNormals(this, normalLocation)
            mesh.bindTexCoords(this, texCoordLocation)
            lastMesh = mesh
        }
        return mesh.vertexCount
    }

    /**
     * glGetUniformLocation and glGetAttribLocation return -1 for a name that is absent or unused,
     * so these names must match the sources above.
     */
    override fun onLinked() {
        modelMatrixLocation = glGetUniformLocation(cachedHandles!![0], "u_modelMatrix")
        vpmLocation = glGetUniformLocation(cachedHandles!![0], "u_VPM")
        nodeColorLocation = glGetUniformLocation(cachedHandles!![0], "u_NodeColor")
        eyePosLocation = glGetUniformLocation(cachedHandles!![0], "u_eyePos")
        pelenaDistLocation = glGetUniformLocation(cachedHandles!![0], "pelenaDist")
        textureLocation = glGetUniformLocation(cachedHandles!![0], "texture0")
        vertexCoordLocation = glGetAttribLocation(cachedHandles!![0], "aVertexCoord0")
        normalLocation = glGetAttribLocation(cachedHandles!![0], "aNormal0")
        texCoordLocation = glGetAttribLocation(cachedHandles!![0], "aTextureCoord0")
    }
}
