/*
 * Shader program that draws morphing nodes with a mask texture on unit 1 and a sparkle flash that
 * depends on eye distance. The fragment stage flashes only where mask blue and pixel red reach
 * 0.7, turning rgb 0.4 into (0.4+0.5)*3 = 2.7. onLinked must run before applyUniforms to fill the
 * uniform locations, and getDrawCount binds the mask before each node's count.
 */
package ru.elvetec.girl_princess2

import android.opengl.GLES20
import app.render.GameRenderer
import app.render.GlTexture
import app.render.MorphShaderProgram
import app.render.SceneNode
import app.render.ViewState

class MaskedFlashPass(myRenderer: GameRenderer, val textureSource: GlTexture) : MorphShaderProgram(myRenderer) {
    /**
     * Both stay -1 until onLinked, and GL ignores uniform calls at location -1.
     */
    var flashMaskLocation = -1
    var eyePosLocation = -1
    /**
     * Position blends two keyframes: progress 0.25 moves a quarter toward aVertexCoord1. Color is
     * scaled by normal.x and brightened by a spot light fading linearly to zero at distance
     * xyzDist0.a.
     */
    override fun getVertexShaderSource(): String =
        "precision highp float;\n\n            attribute  vec4 aVertexCoord0;\n            attribute  vec4 aVertexCoord1;\n            attribute lowp vec3 aNormal0;\n            attribute lowp vec3 aNormal1;\n            attribute mediump vec2 aTextureCoord0;\n uniform  mat4 u_modelMatrix;\n uniform  mat4 u_VPM;\n uniform lowp vec4 u_NodeColor;\n uniform lowp vec4 vertexSpotLight_RGBA0;\n uniform lowp vec4 vertexSpotLight_xyzDist0;\n uniform lowp float subframe1Progress;\n varying lowp vec4 vVertexColor;\n varying  vec2 v_TexCoordinate0;\n varying  vec3 v_Pos;\nvoid main(){\n\n  vec4 vertexPosition=aVertexCoord0;\nvertexPosition+=(aVertexCoord1-vertexPosition)*subframe1Progress;\nvertexPosition=u_modelMatrix*vertexPosition;\n lowp vec3 normal=aNormal0;\nnormal+=(aNormal1-normal)*subframe1Progress;\n lowp vec4 vertexColor=u_NodeColor;\nvertexColor.rgb*=normal.x;\n                vertexColor.rgb+=vertexSpotLight_RGBA0.rgb*(max(0.0,1.0 - length(vertexSpotLight_xyzDist0.xyz - vertexPosition.xyz)/vertexSpotLight_xyzDist0.a)*vertexSpotLight_RGBA0.a);\n                \nvVertexColor=vertexColor;\nv_TexCoordinate0=aTextureCoord0;\nv_Pos = vertexPosition.xyz;\ngl_Position = u_VPM*vertexPosition;\n}\n"

    // Mask texture: r scales alpha, g blends out vertex lighting, b enables the sparkle flash.
    override fun getFragmentShaderSource(): String =
        "#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n\n uniform  sampler2D texture0;\n uniform  sampler2D texture1;\n uniform lowp vec3 uEyePos;\n varying lowp vec4 vVertexColor;\n varying  vec2 v_TexCoordinate0;\n varying  vec3 v_Pos;\nvoid main(){\n\n mediump vec2 textureCoordinate0=v_TexCoordinate0;\n  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\n vec4 mask = texture2D(texture1, textureCoordinate0);\nfloat dist = length(uEyePos - v_Pos);float flash = mask.b*step(0.7,pixelColor.r)*step(0.9,sin(dist*100.0)*sin(gl_FragCoord.z*10000.0));pixelColor.rgb*=mix(vVertexColor.rgb,vec3(1.0),mask.g);\npixelColor.rgb= (pixelColor.rgb + flash*0.5)  *  (1.0 + flash* 2.0) ;\npixelColor.a*=mask.r*vVertexColor.a;\ngl_FragColor = pixelColor;\n}\n"

    override fun applyUniforms(viewProjectionControl: ViewState) {
        super.applyUniforms(viewProjectionControl)
        // Points sampler texture1 at unit 1, where getDrawCount binds the mask.
        GLES20.glUniform1i(flashMaskLocation, 1)
        // Eye position feeds the fragment distance that drives the sparkle pattern.
        GLES20.glUniform3fv(eyePosLocation, 1, viewProjectionControl.lookAt.eye.values, 0)
    }

    override fun getDrawCount(node: SceneNode): Int? {
        // Without a mask texture id nothing is bound and null is returned instead of the base
        // count.
        textureSource.getTextureId()?.let { maskId ->
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskId)
            return super.getDrawCount(node)
        }
        return null
    }

    override fun onLinked() {
        super.onLinked()
        // cachedHandles!![0] is used as the linked program handle and throws if cachedHandles is
        // null.
        flashMaskLocation = GLES20.glGetUniformLocation(cachedHandles!![0], "texture1")
        eyePosLocation = GLES20.glGetUniformLocation(cachedHandles!![0], "uEyePos")
    }
}
