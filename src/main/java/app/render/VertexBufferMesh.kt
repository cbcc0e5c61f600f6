/*
 * Keeps a mesh's positions, plus normals and texture coordinates when MeshData has them, in direct
 * native-order float buffers, and hands them to GLES20 as vertex attribute arrays. The MeshData
 * constructor sizes the buffers, then GlUtils.fillMeshBuffers writes them. Each bind method
 * rewinds its buffer to position 0 before glVertexAttribPointer reads it.
 */
package app.render

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

class VertexBufferMesh : BaseInputHandler {

    lateinit var vertexCoords: FloatBuffer
    var texCoords: FloatBuffer? = null
    var normals: FloatBuffer? = null

    constructor(holder: MeshData) : super() {
        // For example, 36 indices give 12, so the position buffer gets 12 * 12 = 144 bytes, which
        // holds 36 floats.
        val vertexCount = holder.indices.size / 3
        this.vertexCount = vertexCount
        this.hasNormals = !holder.normals.isEmpty()
        this.hasTexCoords = !holder.texCoords.isEmpty()
        vertexCoords = ByteBuffer.allocateDirect(vertexCount * 12).order(ByteOrder.nativeOrder()).asFloatBuffer()
        try {
            if (this.hasNormals) {
                normals = ByteBuffer.allocateDirect(vertexCount * 12).order(ByteOrder.nativeOrder()).asFloatBuffer()
            }
            if (this.hasTexCoords) {
                // At 8 bytes per count, this buffer holds two floats where the position buffer
                // holds three.
                texCoords = ByteBuffer.allocateDirect(vertexCount * 8).order(ByteOrder.nativeOrder()).asFloatBuffer()
            }
            GlUtils.fillMeshBuffers(holder, this)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun allocateArray(): IntArray? {
        return null
    }

    override fun bindNormals(program: ShaderProgram2, index: Int) {
        if(normals != null) {
            normals!!.position(0)
        }
        program.enableAttrib(index)
        // The normalized flag is true for normals only, while positions and texture coordinates
        // pass false.
        GLES20.glVertexAttribPointer(index, 3, GLES20.GL_FLOAT, true, 0, normals)
    }

    override fun bindTexCoords(program: ShaderProgram2, index: Int) {
        if(texCoords != null) {
            texCoords!!.position(0)
        }
        program.enableAttrib(index)
        GLES20.glVertexAttribPointer(index, 2, GLES20.GL_FLOAT, false, 0, texCoords)
    }

    override fun bindPositions(program: ShaderProgram2, index: Int) {
        vertexCoords.position(0)
        program.enableAttrib(index)
        GLES20.glVertexAttribPointer(index, 3, GLES20.GL_FLOAT, false, 0, vertexCoords)
    }

    /**
     * This constructor leaves vertexCoords unset, so bindPositions throws
     * UninitializedPropertyAccessException until it is assigned.
     */
    constructor() : super() {}
}
