/*
 * Draws textured geometry that fades out beyond a distance from the camera. The vertex shader
 * measures each vertex's world-space distance to u_eyePos and lowers alpha across a band one tenth
 * as wide as pelenaDist. The fragment shader multiplies the texture sample by that vertex color.
 * onLinked must run first to look up locations on the linked program; after that, applyUniforms
 * uploads the eye position, the fade distance and a fixed tint for each draw.
 */
package app.game.scene

import android.opengl.GLES20
import app.render.GameRenderer
import app.render.SceneNode
import app.render.ViewState
import app.render.TextureShader

class PelenaShader (myRenderer: GameRenderer, pelena:FloatArray) : TextureShader(myRenderer) {
	override fun getFragmentShaderSource(): String {
			return "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
					"precision highp float;\n" +
					"#else\n" +
					"precision mediump float;\n" +
					"#endif\n\n" +

					" uniform  sampler2D texture0;\n" +

					" varying  vec2 v_TexCoordinate0;\n" +

					" varying lowp vec4 vVertexColor;\n" +

					"void main(){\n\n" +

					" mediump vec2 textureCoordinate0=v_TexCoordinate0;\n" +
					"  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\n" +

					"pixelColor*=vVertexColor;\n" +

					"gl_FragColor = pixelColor;\n" +
					"}\n"
		}

	override fun getVertexShaderSource(): String {
			val couloring = ""
			// Fade example with pelenaDist 100: a vertex 100 or nearer keeps alpha 1, one at 105
			// gets 1 - 5/10 = 0.5, and one at 110 or farther gets 0. RGB is scaled by the x
			// channel of aNormal0.
			return "precision highp float;\n\n" +

					"            attribute  vec4 aVertexCoord0;\n" +
					"            attribute lowp vec3 aNormal0;\n" +
					"            attribute mediump vec2 aTextureCoord0;\n" +

					" uniform  mat4 u_modelMatrix;\n" +

					couloring +

					" uniform  mat4 u_VPM;\n" +
					" uniform  vec3 u_eyePos;\n" +
					" uniform  float pelenaDist;\n" +

					couloring +

					" varying  vec2 v_TexCoordinate0;\n" +

					" varying lowp vec4 vVertexColor;\n" +

					"void main(){\n\n" +

					couloring +

					"  vec4 vertexPosition=aVertexCoord0;\n" +
					"vertexPosition=u_modelMatrix*vertexPosition;\n" +
					" lowp vec4 vertexColor=vec4(1.0);\n" +

					"vertexColor.rgb*=aNormal0.x;\n" +

					"vertexColor.a *= clamp(1.0 - (length(vertexPosition.xyz-u_eyePos.xyz)-pelenaDist)/(pelenaDist*0.1),0.0,1.0);\n" +

					"v_TexCoordinate0=aTextureCoord0;\n" +

					"vVertexColor=vertexColor;\n" +
					"gl_Position = u_VPM*vertexPosition;\n" +
					"}\n"
		}

	/**
	 * Stays -1 until onLinked fills it in; GL silently ignores uniform uploads to location -1, so
	 * nothing fades before linking.
	 */
	var eyePosLocation=-1

	var pelenaDistLocation=-1

	var normalLocation=-1

	/**
	 * Holds the caller's array itself, not a copy, so writes to it change the fade distance at the
	 * next applyUniforms; only element 0 is sent.
	 */
	val pelenaDistance=pelena

	/**
	 * Values above 1 brighten the texture's RGB by 20% while leaving alpha unchanged.
	 */
	val pelenaColor=floatArrayOf(1.2f,1.2f,1.2f,1f)

	override fun applyUniforms(viewProjectionControl: ViewState) {
		super.applyUniforms(viewProjectionControl)
		// The eye position of viewProjectionControl.levels drives the distance fade.
		GLES20.glUniform3fv(eyePosLocation, 1,viewProjectionControl.lookAt.eye.values, 0)
		GLES20.glUniform1fv(pelenaDistLocation,1, pelenaDistance,0)
		// colorLoc is not set in this class; this upload depends on the base class having resolved
		// it.
		GLES20.glUniform4fv(colorLoc, 1, pelenaColor, 0)
	}

	override fun onLinked() {
		super.onLinked()
		eyePosLocation= GLES20.glGetUniformLocation(cachedHandles!![0], "u_eyePos")
		pelenaDistLocation= GLES20.glGetUniformLocation(cachedHandles!![0], "pelenaDist")
		normalLocation= GLES20.glGetAttribLocation(cachedHandles!![0], "aNormal0")

	}

	override fun getDrawCount(node: SceneNode): Int? {
        return null
    }

}
