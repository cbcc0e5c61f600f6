/*
 * Draws a mesh as textured point sprites, blending each vertex between two animation frames and
 * pulsing its size, brightness and rotation. applyUniforms sets the per-view values: eye, camera
 * fovScale, shorter screen side, view-projection matrix and a 30-frame time loop. getDrawCount
 * then sets the per-node values, binds the texture and both frame position buffers, and returns
 * the vertex count, or null to skip the node. onLinked must run before either of them, because
 * until then every location is -1 and GL ignores uniform writes there.
 */
package ru.elvetec.girl_princess2

import android.opengl.GLES20
import app.render.Camera
import app.render.GameRenderer
import app.render.SceneNode
import app.render.ShaderProgram2
import app.render.ViewState
import kotlin.math.min

class PointSpriteProgram(
    renderer: GameRenderer
) : ShaderProgram2(renderer) {
    init {
        // Each vertex is drawn as one point sprite.
        drawMode = GLES20.GL_POINTS
    }

    private var modelMatrixLocation = -1
    private var vpmLocation = -1
    private var nodeColorLocation = -1
    private var eyePosLocation = -1
    private var maxPixelSizeLocation = -1
    private var screenSizeMinLocation = -1
    private var kLocation = -1
    private var timeLocation = -1
    private var texture0Location = -1
    private var vertexCoord1Location = -1
    private var vertexCoord0Location = -1
    private var subframe1ProgressLocation = -1
    override fun applyUniforms(viewProjectionControl: ViewState) {
        val eye = viewProjectionControl.lookAt.eye
        GLES20.glUniform3fv(eyePosLocation, 1, eye.values, 0)
        // Uses the shorter screen side in pixels, so sprite sizes scale the same way in portrait
        // and landscape.
        val screenSizeMin = min(renderer.width, renderer.height).toFloat()
        val camera: Camera = viewProjectionControl.camera
        val k: Float = camera.fovScale
        GLES20.glUniform1f(kLocation, k)
        GLES20.glUniform1f(screenSizeMinLocation, screenSizeMin)
        GLES20.glUniformMatrix4fv(vpmLocation, 1, false, viewProjectionControl.matrix, 0)
        // Loops from 0 to 29/30 every 30 frames; for example, frame 45 gives 15/30 = 0.5.
        val globalTime = (renderer.frameCount % 30) / 30f
        GLES20.glUniform1f(timeLocation, globalTime)
        // Sampler unit 0 matches the GL_TEXTURE0 unit that getDrawCount binds.
        GLES20.glUniform1i(texture0Location, 0)
    }

    override fun getDrawCount(node: SceneNode): Int? {
        // A node without a texture, or with either frame index outside its meshes, yields null
        // before any GL state changes.
        val textureId = node.texture?.getTextureId()?.toInt() ?: return null
        val frame0 = node.model.meshes.getOrNull(node.frame0) ?: return null
        val frame1 = node.model.meshes.getOrNull(node.frame1) ?: return null
        GLES20.glUniformMatrix4fv(modelMatrixLocation, 1, false, node.modelMatrix, 0)
        GLES20.glUniform4fv(nodeColorLocation, 1, node.color, 0)
        GLES20.glUniform1f(maxPixelSizeLocation, node.pointSize)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        frame0.bindPositions(this, vertexCoord0Location)
        // A value of 0 shows frame0 and 1 shows frame1; the vertex shader blends linearly between
        // them.
        GLES20.glUniform1f(subframe1ProgressLocation, node.progress)
        frame1.bindPositions(this, vertexCoord1Location)
        // The count comes from frame0 only.
        return frame0.vertexCount
    }

    /**
     * For each vertex, phase is the fract of time plus the weighted base x and y, so neighbouring
     * points pulse out of step. Size is screenSizeMin * maxPixelSize / (distance * u_k),
     * multiplied by max(0, phase - 0.5) * 2, so sprites vanish for half of each cycle; for
     * example, 1080 * 0.05 / (5 * 0.5) = 21.6 px, which is halved at phase 0.75. Above phase 0.9
     * the colour gains up to +2, and phase * 2π builds the rotation passed to the fragment shader.
     */
    override fun getVertexShaderSource() =
        "precision highp float;\n\n attribute  vec4 aVertexCoord0;\n attribute  vec4 aVertexCoord1;\n uniform  mat4 u_modelMatrix;\n uniform  mat4 u_VPM;\n uniform lowp vec4 u_NodeColor;\n uniform lowp float maxPixelSize;\n uniform lowp vec3 u_EyePos;\n uniform lowp float screenSizeMin;\n uniform lowp float u_k;\n uniform lowp float time;\n uniform lowp float subframe1Progress;\n varying lowp vec4 vVertexColor;\n varying lowp vec4 rotationMat2;\nvoid main(){\n\n  vec4 vertexPosition=aVertexCoord0;\nvertexPosition+=(aVertexCoord1-vertexPosition)*subframe1Progress;\nvertexPosition.xy *= 1.01;\nvertexPosition=u_modelMatrix*vertexPosition;\n lowp float phase=fract(time+aVertexCoord0.x*107.0+aVertexCoord0.y*31.0);\n lowp float turn=phase*6.2831855;\n lowp float sin_factor=sin(turn);\n lowp float cos_factor=cos(turn);\n lowp vec4 vertexColor=u_NodeColor;\nvertexColor.rgb += max(0.0,(phase-0.9)*20.0);\n lowp float sizeScale=max(0.0,phase-0.5)*2.0;\n lowp float pointSize=screenSizeMin * maxPixelSize;\n               lowp float dist = length(u_EyePos-vertexPosition.xyz);\n                pointSize /= dist*u_k;\n               \n            \npointSize*=sizeScale;\nvVertexColor=vertexColor;\nrotationMat2=vec4(cos_factor,sin_factor,-sin_factor,cos_factor);\ngl_PointSize=pointSize;\ngl_Position = u_VPM*vertexPosition;\n}\n"
    /**
     * Rotates gl_PointCoord about the sprite centre by the vertex's angle, discards texels with
     * alpha under 0.1, then tints the rest by the vertex colour.
     */
    override fun getFragmentShaderSource() =
        "#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n\n uniform  sampler2D texture0;\n varying lowp vec4 vVertexColor;\n varying lowp vec4 rotationMat2;\nvoid main(){\n  vec2 textureCoordinate0=gl_PointCoord;\ntextureCoordinate0=(textureCoordinate0-0.5)*mat2(rotationMat2)+0.5;\n  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\nif(pixelColor.a<0.1){discard;};\npixelColor*=vVertexColor;\ngl_FragColor = pixelColor;\n}\n"

    override fun onLinked() {
        // handles[0] is used as the program; a null cachedHandles throws here.
        val handles = cachedHandles!!
        modelMatrixLocation = GLES20.glGetUniformLocation(handles[0], "u_modelMatrix")
        vpmLocation = GLES20.glGetUniformLocation(handles[0], "u_VPM")
        nodeColorLocation = GLES20.glGetUniformLocation(handles[0], "u_NodeColor")
        eyePosLocation = GLES20.glGetUniformLocation(handles[0], "u_EyePos")
        maxPixelSizeLocation = GLES20.glGetUniformLocation(handles[0], "maxPixelSize")
        screenSizeMinLocation = GLES20.glGetUniformLocation(handles[0], "screenSizeMin")
        kLocation = GLES20.glGetUniformLocation(handles[0], "u_k")
        timeLocation = GLES20.glGetUniformLocation(handles[0], "time")
        texture0Location = GLES20.glGetUniformLocation(handles[0], "texture0")
        subframe1ProgressLocation = GLES20.glGetUniformLocation(handles[0], "subframe1Progress")
        vertexCoord1Location = GLES20.glGetAttribLocation(handles[0], "aVertexCoord1")
        vertexCoord0Location = GLES20.glGetAttribLocation(handles[0], "aVertexCoord0")
    }
}
