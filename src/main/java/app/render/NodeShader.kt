/*
 * Draws a node's mesh as animated, textured point sprites. onLinked looks up uniform and attribute
 * locations in the program held in cachedHandles[0]; until then every location is -1, which GL
 * ignores. applyUniforms sets the per-frame camera, screen and time values. getDrawCount then sets
 * the per-node matrix, color, size and texture, and returns the vertex count, or null to skip the
 * node.
 */
package app.render

import android.opengl.GLES20
import android.opengl.GLES20.*
import kotlin.math.min

class NodeShader (myRenderer: GameRenderer) : ShaderProgram2(myRenderer) {
	private var uModelMatrixLoc = -1
	private var uVpmLoc = -1
	private var uNodeColorLoc = -1
	private var uEyePosLoc = -1
	private var maxPixelSizeLoc = -1
	private var screenSizeMinLoc = -1
	private var uKLoc = -1
	private var timeLoc = -1
	private var textureLoc = -1
	private var aVertexCoordLoc = -1

	override fun onLinked() {
		val handles = cachedHandles!!
		
		uModelMatrixLoc = glGetUniformLocation(handles[0], "u_modelMatrix")
		uVpmLoc = glGetUniformLocation(handles[0], "u_VPM")
		uNodeColorLoc = glGetUniformLocation(handles[0], "u_NodeColor")
		uEyePosLoc = glGetUniformLocation(handles[0], "u_EyePos")
		maxPixelSizeLoc = glGetUniformLocation(handles[0], "maxPixelSize")
		screenSizeMinLoc = glGetUniformLocation(handles[0], "screenSizeMin")
		uKLoc = glGetUniformLocation(handles[0], "u_k")
		timeLoc = glGetUniformLocation(handles[0], "time")
		textureLoc = glGetUniformLocation(handles[0],  "texture0")
		aVertexCoordLoc = glGetAttribLocation(handles[0], "aVertexCoord0")
	}



	override fun getFragmentShaderSource () : String{
		return fragmentShaderSource
	}
	override fun getVertexShaderSource () : String{
		return vertexSource
	}
	override fun applyUniforms(viewProjectionControl: ViewState) {

	
		glUniform3fv(uEyePosLoc, 1,(viewProjectionControl.lookAt as CameraState).eye.values,  0)
	
		
		// This is the smaller screen side in pixels, e.g. 1080 for a 1080x1920 surface; the shader
		// multiplies it by maxPixelSize to get the base point size.
		val min = min(renderer.width, renderer.height).toFloat()
	
		// The shader divides point size by eye distance times u_k, so a larger fovScale gives
		// smaller sprites.
		glUniform1f(
			uKLoc, (viewProjectionControl.camera as Camera)
				.fovScale
		)
		glUniform1f(screenSizeMinLoc, min)
		glUniformMatrix4fv(uVpmLoc, 1, false, viewProjectionControl.getMatrix(), 0)
		// time steps by 1/30 per frame and wraps every 30 frames, so frame 47 gives 17/30, about
		// 0.57.
		glUniform1f(timeLoc, renderer.frameCount%30/30f)
		// The sampler uses texture unit 0, which is the unit getDrawCount activates before
		// binding.
		glUniform1i(textureLoc, 0)

	}
	
	/**
	 * Returns null and draws nothing when this thread has no texture name or frame0 is outside
	 * meshes; otherwise binds and returns the mesh vertexCount.
	 */
	override fun getDrawCount(node: SceneNode): Int? {
		val textureId: Int
		val nodeTexture = node.texture
		if (nodeTexture != null) {
			val id = nodeTexture.getTextureId()
			if(id!=null){
				textureId = id
			} else{
				return null
			}

		}else{
			return null
		}
	
	
		// getOrNull turns a negative or too-large frame0 into null, so the node is skipped instead
		// of throwing.
		val nodeMesh = node.model.meshes.getOrNull(node.frame0)
		
			if (nodeMesh!=null){
				glUniformMatrix4fv(uModelMatrixLoc, 1, false, node.modelMatrix, 0)
				glUniform4fv(uNodeColorLoc, 1, node.color, 0)
				
				glUniform1f(maxPixelSizeLoc, node.pointSize)
				glActiveTexture(GLES20.GL_TEXTURE0)
				glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
				// Positions are bound last, and the returned vertexCount is drawn as that many
				// points.
				nodeMesh  .bindPositions(this, aVertexCoordLoc)
				return nodeMesh.vertexCount
			}else{
				return null
			}

		
		
	}

	/**
	 * Each vertex gets phase = fract(time + x*107 + y*31), so neighbouring points twinkle out of
	 * step. Above phase 0.9 the shader adds (phase-0.9)*20 to rgb, nearly 2 at the top. sizeScale,
	 * |phase-0.5|*2, is 0 mid-cycle and near 1 at both ends. Point size is
	 * screenSizeMin*maxPixelSize/(dist*u_k)*sizeScale, e.g. 1080*0.05/(2*1)*1 = 27 pixels.
	 */
	private val vertexSource = "precision highp float;\n" +
			"\n" +
			" attribute  vec4 aVertexCoord0;\n" +
			" uniform  mat4 u_modelMatrix;\n" +
			" uniform  mat4 u_VPM;\n" +
		
			" uniform lowp vec4 u_NodeColor;\n" +
			" uniform lowp float maxPixelSize;\n" +
			" uniform lowp vec3 u_EyePos;\n" +
			" uniform lowp float screenSizeMin;\n" +
			" uniform lowp float u_k;\n" +
			" uniform lowp float time;\n" +
			" varying lowp vec4 vVertexColor;\n" +
			" varying lowp vec4 rotationMat2;\n" +
			"void main(){\n" +
		
			"\n" +
			"  vec4 vertexPosition=aVertexCoord0;\n" +
			"vertexPosition=u_modelMatrix*vertexPosition;\n" +
			" lowp float phase=fract(time+aVertexCoord0.x*107.0+aVertexCoord0.y*31.0);\n" +
			" lowp float turn=phase*6.2831855;\n" +
			" lowp float sin_factor=sin(turn);\n" +
			" lowp float cos_factor=cos(turn);\n" +
			" lowp vec4 vertexColor=u_NodeColor;\n" +
			"vertexColor.rgb += max(0.0,(phase-0.9)*20.0);\n" +
			" lowp float sizeScale=abs(phase-0.5)*2.0;\n" +
			" lowp float pointSize=screenSizeMin * maxPixelSize;\n" +
			"               lowp float dist = length(u_EyePos-vertexPosition.xyz);\n" +
			"                pointSize /= dist*u_k;\n" +
			"               \n" +
			"            \n" +
			"pointSize*=sizeScale;\n" +
			"vVertexColor=vertexColor;\n" +
			"rotationMat2=vec4(cos_factor,sin_factor,-sin_factor,cos_factor);\n" +
			"gl_PointSize=pointSize;\n" +
			"gl_Position = u_VPM*vertexPosition;\n" +
			"}\n"
	
	/**
	 * Rotates gl_PointCoord about the sprite centre by the vertex's angle phase*2π, samples the
	 * texture there and tints the result by the vertex color.
	 */
	private val fragmentShaderSource = "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
			"precision highp float;\n" +
			"#else\n" +
			"precision mediump float;\n" +
			"#endif\n" +
			"\n" +
			" uniform  sampler2D texture0;\n" +
			" varying lowp vec4 vVertexColor;\n" +
			" varying lowp vec4 rotationMat2;\n" +
			"void main(){\n" +
			"\n" +
			"  vec2 textureCoordinate0=gl_PointCoord;\n" +
			"textureCoordinate0=(textureCoordinate0-0.5)*mat2(rotationMat2)+0.5;\n" +
			"  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\n" +
			"pixelColor*=vVertexColor;\n" +
			"gl_FragColor = pixelColor;\n" +
			"}\n"
	
	init {
		// GL_POINTS draws each vertex as one sprite, which gl_PointSize and gl_PointCoord in the
		// shaders require.
		drawMode = GLES20.GL_POINTS
	}
	

}
