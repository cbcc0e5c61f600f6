/*
 * Extends EyeDistShaderProgram with lightCount spot lights. The vertex shader, built once in init,
 * declares one RGBA and one xyzDist uniform per light, adds each light's falloff term to the node
 * colour scaled by normal.x, and then fades alpha with eye distance; the fragment shader
 * multiplies the texture by that colour. onLinked fills the per-light locations after the base
 * ones, and getDrawCount sets each node's light values before the base call.
 */
package app.render

import android.opengl.GLES20.glGetUniformLocation
import android.opengl.GLES20.glUniform4fv

class SpotLightShaderProgram2(myRenderer: GameRenderer, distanceValues: FloatArray?, val lightCount:Int): EyeDistShaderProgram(myRenderer, distanceValues){
    val vertexShader:String
    val fragmentShader:String =  """#ifdef GL_FRAGMENT_PRECISION_HIGH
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
    /**
     * Indexed by light number; entries are 0 until onLinked sets them.
     */
    val colorLocations:IntArray = IntArray(lightCount)
    val posLocations:IntArray = IntArray(lightCount)
    init{
        vertexShader = """precision highp float;

            attribute  vec4 aVertexCoord0;
            attribute lowp vec3 aNormal0;
            attribute mediump vec2 aTextureCoord0;
 uniform  mat4 u_modelMatrix;
 uniform  mat4 u_VPM;
 uniform lowp vec4 u_NodeColor;
${(0 until lightCount).joinToString(""){"""uniform lowp vec4 vertexSpotLight_RGBA${it}; uniform lowp vec4 vertexSpotLight_xyzDist${it};"""}} uniform  vec3 u_eyePos;
 uniform  float pelenaDist;
 varying  vec2 v_TexCoordinate0;
 varying lowp vec4 vVertexColor;
void main(){

  vec4 vertexPosition=aVertexCoord0;
vertexPosition=u_modelMatrix*vertexPosition;
 lowp vec3 normal=aNormal0;
 lowp vec4 vertexColor=u_NodeColor;
vertexColor.rgb*=normal.x;
${(0 until lightCount).joinToString(""){
"""{ // spot light       
            vec4 temp4;
            vec3 temp3;
            float temp1;
            temp3 = vertexPosition.xyz - vertexSpotLight_xyzDist${it}.xyz;
            temp1 = dot(temp3 / vertexSpotLight_xyzDist${it}.w, temp3 / vertexSpotLight_xyzDist${it}.w);
            temp1 = vertexSpotLight_xyzDist${it}.w*temp1 / length(temp3);
            temp1 = max(0.0, 1.0 - temp1);
            temp4 = vertexSpotLight_RGBA${it} * vertexSpotLight_RGBA${it}.a * temp1;
            vertexColor += temp4;
        }
"""
}}
vertexColor.a *= clamp(1.0 - (length(vertexPosition.xyz-u_eyePos.xyz)-pelenaDist)/(pelenaDist*0.1),0.0,1.0);
v_TexCoordinate0=aTextureCoord0;
vVertexColor=vertexColor;
gl_Position = u_VPM*vertexPosition;
}
"""
    }

    override fun getFragmentShaderSource(): String {
        return fragmentShader
    }

    override fun getVertexShaderSource(): String {
        return vertexShader
    }
    /**
     * Used for missing lights: eight zeros, so the added colour is zero.
     */
    val noLight = floatArrayOf(0f,0f,0f,0f,0f,0f,0f,0f)
    override fun getDrawCount(node: SceneNode): Int? {
        (0 until lightCount).forEach{
            val spotLight = node.spotLights?.getOrNull(it) ?: noLight
            glUniform4fv(posLocations[it], 1, spotLight, 0)
            glUniform4fv(colorLocations[it], 1, spotLight, 4)
        }
        return super.getDrawCount(node)
    }
    override fun onLinked() {
        // super.onLinked runs first so the base locations are set.
        super.onLinked()
        (0 until lightCount).forEach{
            colorLocations[it] = glGetUniformLocation(cachedHandles!![0], "vertexSpotLight_RGBA$it")
            posLocations[it] = glGetUniformLocation(cachedHandles!![0], "vertexSpotLight_xyzDist$it")
        }
    }
}
