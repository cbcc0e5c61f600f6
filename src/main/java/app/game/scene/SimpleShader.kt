/*
 * Draws textured geometry with no distance fade. The vertex shader transforms each vertex by
 * u_VPM*u_modelMatrix and passes white, scaled in RGB by aNormal0.x, as the vertex color. The
 * fragment shader multiplies the texture sample by that color. This class adds only a lookup of
 * the normal attribute's location after linking.
 */
package app.game.scene

import android.opengl.GLES20
import app.render.GameRenderer
import app.render.ViewState
import app.render.TextureShader

class SimpleShader  (myRenderer: GameRenderer) : TextureShader(myRenderer) {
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
			// The string is empty, so each place it is concatenated adds nothing to the shader
			// source.
			val couloring = ""
			return "precision highp float;\n\n" +

					"            attribute  vec4 aVertexCoord0;\n" +
					"            attribute lowp vec3 aNormal0;\n" +
					"            attribute mediump vec2 aTextureCoord0;\n" +

					" uniform  mat4 u_modelMatrix;\n" +

					couloring +

					" uniform  mat4 u_VPM;\n" +

					couloring +

					" varying  vec2 v_TexCoordinate0;\n" +

					" varying lowp vec4 vVertexColor;\n" +

					"void main(){\n\n" +

					couloring +

					" lowp vec4 vertexColor=vec4(1.0);\n" +

					"vertexColor.rgb*=aNormal0.x;\n" +

					"v_TexCoordinate0=aTextureCoord0;\n" +

					"vVertexColor=vertexColor;\n" +
					"gl_Position = u_VPM*u_modelMatrix*aVertexCoord0;\n" +
					"}\n"
		}

	var normalLocation=-1

    /**
     * Adds no uniforms of its own; everything uploaded comes from the base class.
     */
    override fun applyUniforms(viewProjectionControl: ViewState) {
        super.applyUniforms(viewProjectionControl)
    }

	override fun onLinked() {
		super.onLinked()
		// glGetAttribLocation returns -1 if the linked program has no active attribute of that
		// name.
		normalLocation= GLES20.glGetAttribLocation(cachedHandles!![0], "aNormal0")
	}

}
