/*
 * Draws textured meshes with a rippling distortion. The vertex shader passes world xy minus a
 * snapped camera offset, and the fragment shader samples the texture there, adding a small sine
 * drift and one radial wave per drop. applyUniforms runs once per pass to set the camera, time and
 * drop uniforms. getDrawCount then binds each node's matrix, texture and mesh, skipping rebinds
 * when they repeat. onLinked must run first to fill the uniform locations.
 */
package app.render

import android.opengl.GLES20
import kotlin.math.floor
import kotlin.math.roundToInt

class WaveShaderProgram(myRenderer: GameRenderer,
                        val waveTime: FloatArray,
                        val dropCenters:Array<MutableList<FloatArray>>,flags:Int) : ShaderProgram2(myRenderer) {

    var modelMatrixLoc = -1
    var vpmLoc = -1
    var textureLoc = -1
    var positionLoc = -1
    /**
     * Cache of the last bound mesh and texture; applyUniforms clears them so the first node of
     * each pass always binds.
     */
    var lastMesh: BaseInputHandler? = null
    var boundTexture = -1
    val moveVec = floatArrayOf(0f, 0f)
    /**
     * roundToInt turns the first factor into 16, so the period is about 100.53 world units.
     */
    val texturePeriod= 15.915494f.roundToInt()*6.2831855f
    var moveVecLoc = -1
    var timeLoc=-1
    /**
     * Holds one uniform location per dropCenters entry. applyUniforms fills uniform i from
     * dropCenters[0][i], so that list needs at least as many entries.
     */
    val dropLocs=IntArray(dropCenters.size)

    val vertexSource = "precision highp float;\n\n attribute  vec4 aVertexCoord0;\n uniform  mat4 u_modelMatrix;\n uniform  mat4 u_VPM;\n uniform  vec2 moveVec;\n varying  vec2 vPosition;\nvoid main(){\n vec4 vertexPosition=u_modelMatrix*aVertexCoord0;\nvPosition=vertexPosition.xy-moveVec;\ngl_Position = u_VPM*vertexPosition;\n}\n"

    // bit 4 of flags selects the shorter wavelength
    val waveFragmentSource="#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n\n uniform  sampler2D texture0;\n uniform  float time;\n"+dropCenters.indices.joinToString("", "", "", -1, "", {
        "uniform vec3 drop_xy_power"+it+";\n"
    })+" varying  vec2 vPosition;\n" +
            "vec2 wave(vec2 vPosition,vec3 xy_power){"+
            "vec2 drop = vPosition-xy_power.xy;\n"+
            "float dropLength=length(drop);\n"+
            "return drop/dropLength*max(0.0,${12f}-dropLength)*xy_power.z*0.02*sin(time*5.0-dropLength*${2*Math.PI/(if (flags and (1 shl 4)!=0) 0.5f else 2f)});\n"+
    "}\n"+"" +

            "void main(){\n"+
            "gl_FragColor = texture2D(texture0, vPosition/"+texturePeriod+" +("+ 0.002f+"*sin(time+vPosition.x/"+1f+"))"+dropCenters.indices.joinToString("", "", "", -1, "", {
                " + wave(vPosition,drop_xy_power$it)"
            })+");\n"+"}\n"

    /**
     * Each wave() term pushes the texture coordinate away from its drop. Its amplitude scales with
     * the drop's z power and falls linearly to zero at distance 12. Bit 4 of flags sets the
     * wavelength to 0.5 instead of 2.
     */
    override fun getFragmentShaderSource(): String {
        return waveFragmentSource
    }

    override fun getVertexShaderSource(): String {
        return vertexSource
    }

    override fun applyUniforms(viewProjectionControl: ViewState) {
        GLES20.glUniform1i(textureLoc, 0)
        GLES20.glUniformMatrix4fv(vpmLoc, 1, false, viewProjectionControl.getMatrix(), 0)
        lastMesh = null
        boundTexture = -1
        // snap the texture offset to whole wave periods of the camera position
        viewProjectionControl.lookAt.let {
            // Snapping to whole multiples of texturePeriod shifts the texture coordinate by whole
            // units only. Eye x 250 gives moveVec 201.06 and leaves 48.94 in vPosition.
            moveVec[0] = floor(it.eye.values[0] / texturePeriod) * texturePeriod
            moveVec[1] = floor(it.eye.values[1] / texturePeriod) * texturePeriod
        }
        GLES20.glUniform2fv(moveVecLoc, 1, moveVec, 0)
        // The time uniform is read from waveTime[0].
        GLES20.glUniform1fv(timeLoc, 1, waveTime, 0)
        // Drop centres are shifted by the same moveVec as vPosition so the shader's distances stay
        // in one space; the z power passes through.
        dropLocs.withIndex().forEach { GLES20.glUniform3fv(it.value, 1, floatArrayOf(dropCenters[0][it.index][0]-moveVec[0], dropCenters[0][it.index][1]-moveVec[1], dropCenters[0][it.index][2]),
            0
        ) }
    }

    override fun getDrawCount(node: SceneNode): Int? {
        // Returning null when the node has no texture or no mesh at frame0 lets the caller skip
        // it.
        val texId=node.texture?.getTextureId()?: return null
        val mesh=node.model.meshes.getOrNull(node.frame0)?: return null
        GLES20.glUniformMatrix4fv(modelMatrixLoc, 1, false, node.modelMatrix, 0)
        if (boundTexture != texId) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId)
            boundTexture = texId
        }
        if (lastMesh != mesh) {
            mesh.bindPositions(this, positionLoc)
            lastMesh = mesh
        }
        return mesh.vertexCount
    }

    override fun onLinked() {
        // cachedHandles[0] is read as the linked program; these names must match the shader
        // sources above.
        modelMatrixLoc = GLES20.glGetUniformLocation(cachedHandles!![0], "u_modelMatrix")
        vpmLoc = GLES20.glGetUniformLocation(cachedHandles!![0], "u_VPM")
        textureLoc = GLES20.glGetUniformLocation(cachedHandles!![0], "texture0")
        positionLoc = GLES20.glGetAttribLocation(cachedHandles!![0], "aVertexCoord0")
        moveVecLoc = GLES20.glGetUniformLocation(cachedHandles!![0], "moveVec")
        timeLoc = GLES20.glGetUniformLocation(cachedHandles!![0], "time")
        dropLocs.indices.forEach { dropLocs[it] = GLES20.glGetUniformLocation(cachedHandles!![0], "drop_xy_power$it") }
    }

}
