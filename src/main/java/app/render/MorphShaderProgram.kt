/*
 * Draws a node by blending two frame meshes. The vertex shader mixes the positions and normals of
 * frame0 and frame1 by node.progress, scales the node colour by the mixed normal's x and adds one
 * spot light term, and the fragment shader multiplies the texture by that colour. It extends
 * TextureShader with frame1 attributes, the progress uniform and the spot light uniforms. onLinked
 * looks up their locations after the base ones, and getDrawCount sets them before handing over to
 * the base for the rest.
 */
package app.render

import android.opengl.GLES20.glGetAttribLocation
import android.opengl.GLES20.glGetUniformLocation
import android.opengl.GLES20.glUniform1f
import android.opengl.GLES20.glUniform4fv

open class MorphShaderProgram(myRenderer: GameRenderer) : TextureShader(myRenderer) {
    val fragmentShader: String = """#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

 uniform  sampler2D texture0;
 varying lowp vec4 vVertexColor;
 varying  vec2 v_TexCoordinate0;
void main(){

 mediump vec2 textureCoordinate0=v_TexCoordinate0;
  vec4 pixelColor=texture2D(texture0, textureCoordinate0);
pixelColor*=vVertexColor;
gl_FragColor = pixelColor;
}
"""
    /**
     * Sizes both the generated uniform declarations and the location arrays, so the two always
     * match.
     */
    val lightCount = 1
    val colorLocations = IntArray(lightCount)
    val posLocations = IntArray(lightCount)
    /**
     * Eight zeros: position and radius, then colour; a colour alpha of zero makes the added light
     * zero.
     */
    val noLight = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
    /**
     * Locations stay -1 until onLinked fills them.
     */
    var progressLocation = -1
    var vertexCoord1Location = -1

    init {
        // the results are not used
        (0 until lightCount).joinToString("") { "uniform lowp vec4 vertexSpotLight_RGBA$it;" }
        (0 until lightCount).joinToString("") { "uniform lowp vec4 vertexSpotLight_xyzDist$it;" }
    }

    var normal0Location = -1
    var normal1Location = -1
    /**
     * Spot falloff is max(0, 1 - d / w), where d is the vertex's distance to the light and w is
     * the fourth xyzDist component. With w 10, a vertex 4 away gets 0.6 and one 10 or more away
     * gets nothing. The added colour is RGBA times its own alpha times that falloff.
     */
    val vertexShader: String =
            """precision highp float;

            attribute  vec4 aVertexCoord0;
            attribute  vec4 aVertexCoord1;
            attribute lowp vec3 aNormal0;
            attribute lowp vec3 aNormal1;
            attribute mediump vec2 aTextureCoord0;
 uniform  mat4 u_modelMatrix;
 uniform  mat4 u_VPM;
${(0 until lightCount).joinToString(""){"""uniform lowp vec4 vertexSpotLight_RGBA${it}; uniform lowp vec4 vertexSpotLight_xyzDist${it};"""}} uniform lowp vec4 u_NodeColor;
 uniform lowp float subframe1Progress;
 varying lowp vec4 vVertexColor;
 varying  vec2 v_TexCoordinate0;
void main(){

  vec4 vertexPosition=aVertexCoord0;
vertexPosition+=(aVertexCoord1-vertexPosition)*subframe1Progress;
vertexPosition=u_modelMatrix*vertexPosition;
 lowp vec3 normal=aNormal0;
normal+=(aNormal1-normal)*subframe1Progress;
 lowp vec4 vertexColor=u_NodeColor;
vertexColor.rgb*=normal.x;
${(0 until lightCount).joinToString("") {
        """{ // spot light
            vec4 temp4;
            vec3 temp3;
            float temp1;
            temp3 = vertexPosition.xyz - vertexSpotLight_xyzDist$it.xyz;
            temp1 = dot(temp3 / vertexSpotLight_xyzDist$it.w, temp3 / vertexSpotLight_xyzDist$it.w);
            temp1 = vertexSpotLight_xyzDist$it.w*temp1 / length(temp3);
            temp1 = max(0.0, 1.0 - temp1);
            temp4 = vertexSpotLight_RGBA$it * vertexSpotLight_RGBA$it.a * temp1;
            vertexColor += temp4;
        }
"""
    }}vVertexColor=vertexColor;
v_TexCoordinate0=aTextureCoord0;
gl_Position = u_VPM*vertexPosition;
}
"""

    override fun getFragmentShaderSource(): String {
        return fragmentShader
    }

    override fun getVertexShaderSource(): String {
        return vertexShader
    }

    override fun applyUniforms(viewProjectionControl: ViewState) {
        super.applyUniforms(viewProjectionControl)
        // Clearing boundCoordMesh forces the first draw after this to bind aVertexCoord1 again.
        boundCoordMesh = null
    }

    override fun getDrawCount(node: SceneNode): Int? {
        // A missing frame mesh skips the node by returning null.
        val frame0Mesh = node.model.meshes.getOrNull(node.frame0) ?: return null
        val frame1Mesh = node.model.meshes.getOrNull(node.frame1) ?: return null
        // Normals of both frames are bound on every draw, unlike the frame1 positions below, which
        // are bound only when the mesh changes.
        frame1Mesh.bindNormals(this, normal1Location)
        frame0Mesh.bindNormals(this, normal0Location)
        glUniform1f(progressLocation, node.progress)

        (0 until lightCount).forEach {
            val spotLight = node.spotLights?.getOrNull(it) ?: noLight
            // Each spot light entry needs at least eight floats: the first four go to xyzDist, the
            // next four to RGBA.
            glUniform4fv(posLocations[it], 1, spotLight, 0)
            glUniform4fv(colorLocations[it], 1, spotLight, 4)
        }

        val coordMesh = node.model.meshes.getOrNull(node.frame1) ?: return null
        if (boundCoordMesh != coordMesh) {
            coordMesh.bindPositions(this, vertexCoord1Location);
            boundCoordMesh = coordMesh
        }
        // The result of the base getDrawCount is returned unchanged.
        return super.getDrawCount(node)
    }

    var boundCoordMesh: BaseInputHandler? = null
    override fun onLinked() {
        super.onLinked()
        progressLocation = glGetUniformLocation(cachedHandles!![0], "subframe1Progress")
        vertexCoord1Location = glGetAttribLocation(cachedHandles!![0], "aVertexCoord1")
        (0 until lightCount).forEach {
            colorLocations[it] = glGetUniformLocation(cachedHandles!![0], "vertexSpotLight_RGBA$it")
            posLocations[it] = glGetUniformLocation(cachedHandles!![0], "vertexSpotLight_xyzDist$it")
        }
        glGetUniformLocation(cachedHandles!![0], "vertexSpotLight_RGBA0")
        glGetUniformLocation(cachedHandles!![0], "vertexSpotLight_xyzDist0")
        normal0Location = glGetAttribLocation(cachedHandles!![0], "aNormal0")
        normal1Location = glGetAttribLocation(cachedHandles!![0], "aNormal1")
    }
}
