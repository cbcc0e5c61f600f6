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
        // Coordinates are flat x, y, z triples, so three floats make one vertex.
        val i = holder.indices.size / 3
        this.vertexCount = i
        this.hasNormals = !(holder.normals as Array<FloatArray>).isEmpty()
        this.hasTexCoords = !(holder.texCoords as Array<FloatArray>).isEmpty()
        // 12 bytes per vertex is three 4-byte floats. For example, 100 vertices take 1200 bytes.
        // Native byte order matches what GL reads from direct buffers.
        vertexCoords = ByteBuffer.allocateDirect(i * 12).order(ByteOrder.nativeOrder()).asFloatBuffer()
        try {
            if (this.hasNormals) {
                normals = ByteBuffer.allocateDirect(vertexCount * 12).order(ByteOrder.nativeOrder()).asFloatBuffer()
            }
            if (this.hasTexCoords) {
                // Texture coordinates use two floats, 8 bytes, per vertex.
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

    override fun bindNormals(program: ShaderProgram2, i: Int) {
        if(normals != null) {
            // Resetting the position to 0 makes GL read from the first element, wherever earlier
            // writes left it.
            normals!!.position(0)
        }
        program.enableAttrib(i)
        // Normals are passed with normalize set to true. Texture coordinates and positions pass
        // false.
        GLES20.glVertexAttribPointer(i, 3, 5126, true, 0, normals)
    }

    override fun bindTexCoords(program: ShaderProgram2, i: Int) {
        if(texCoords != null) {
            texCoords!!.position(0)
        }
        program.enableAttrib(i)
        GLES20.glVertexAttribPointer(i, 2, 5126, false, 0, texCoords)
    }

    override fun bindPositions(program: ShaderProgram2, i: Int) {
        vertexCoords.position(0)
        program.enableAttrib(i)
        GLES20.glVertexAttribPointer(i, 3, 5126, false, 0, vertexCoords)
    }

    /**
     * This constructor leaves vertexCoords unset, so bindPositions throws
     * UninitializedPropertyAccessException until it is assigned.
     */
    constructor() : super() {}
}
