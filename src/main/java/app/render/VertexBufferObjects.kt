/*
 * Uploads the mesh's positions, and normals and texture coordinates when flagged, into GL array
 * buffers and binds each as a vertex attribute. The bind methods read the ids back through
 * currentThreadArray() and throw if it returns null, so allocateArray must have run first. Every
 * upload and bind unbinds GL_ARRAY_BUFFER afterwards.
 */
package app.render

import android.opengl.GLES20
import java.nio.FloatBuffer

/**
 * Variant of a [VertexBufferMesh] that keeps its vertex data in GL buffer objects.
 */
class VertexBufferObjects(val mesh: VertexBufferMesh) :
    BaseInputHandler() {
    /**
     * allocateArray reads these flags, so they must match the mesh before any allocation.
     */
    init {
        vertexCount = mesh.vertexCount
        hasNormals = mesh.hasNormals
        hasTexCoords = mesh.hasTexCoords
    }

    /**
     * Slot 0 always holds positions. Slots 1 and 2 get buffers only when hasNormals or hasTexCoords
     * is set, and otherwise stay 0.
     */
    override fun allocateArray(): IntArray {
        // Three slots: position, normal, texcoord.
        val ids = IntArray(3)

        // glGenBuffers writes the new name into ids at the given offset, filling that slot in
        // place.
        GLES20.glGenBuffers(1, ids, 0)
        uploadBuffer(ids, mesh.vertexCoords, 0)

        if (hasNormals) {
            GLES20.glGenBuffers(1, ids, 1)
            // With hasNormals set, mesh.normals must not be null or the !! throws.
            uploadBuffer(ids, mesh.normals!!, 1)
        }
        if (hasTexCoords) {
            GLES20.glGenBuffers(1, ids, 2)
            uploadBuffer(ids, mesh.texCoords!!, 2)
        }
        return ids
    }

    override fun bindNormals(program: ShaderProgram2, index: Int) {
        val ids: IntArray = currentThreadArray()!!
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[1])
        program.enableAttrib(index)
        // Offset 0 reads from the start of the bound buffer; stride 0 means tightly packed
        // three-float normals.
        GLES20.glVertexAttribPointer(index, 3, GLES20.GL_FLOAT, false, 0, 0)
        // The attribute keeps its buffer after unbinding, and later client-side pointers are not
        // read as buffer offsets.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    override fun bindTexCoords(program: ShaderProgram2, index: Int) {
        val ids: IntArray = currentThreadArray()!!
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[2])
        program.enableAttrib(index)
        GLES20.glVertexAttribPointer(index, 2, GLES20.GL_FLOAT, false, 0, 0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    override fun bindPositions(program: ShaderProgram2, index: Int) {
        val ids: IntArray = currentThreadArray()!!
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[0])
        program.enableAttrib(index)
        GLES20.glVertexAttribPointer(index, 3, GLES20.GL_FLOAT, false, 0, 0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    companion object {
        // Uploads a float buffer into the buffer object ids[index].
        @JvmStatic
        fun uploadBuffer(ids: IntArray, floatBuffer: FloatBuffer, index: Int) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[index])
            // Size is in bytes: 4 per float, so a capacity of 300 floats uploads 1200 bytes.
            GLES20.glBufferData(
                GLES20.GL_ARRAY_BUFFER,
                floatBuffer.capacity() * 4,
                floatBuffer,
                GLES20.GL_STATIC_DRAW
            )
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        }
    }
}
