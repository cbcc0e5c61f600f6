/*
 * Stateless OpenGL ES 2.0 helpers for shaders, text measurement, meshes and textures. loadModel
 * parses a raw resource of big-endian 16-bit values into per-mesh direct FloatBuffers and adds
 * them to model3D.meshes. It then marks the model loaded and calls convertMeshes. fillMeshBuffers
 * does the same de-indexing for a MeshData already in memory, writing into a VertexBufferMesh
 * whose buffers and flags the caller sets first. The GL calls in compileShader and uploadTexture
 * need a current GL context on the calling thread.
 */
package app.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Rect
import android.opengl.GLES20
import android.opengl.GLUtils
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

object GlUtils {

    /** if success produce shader identifier else RuntimeExeption */
    fun compileShader(type: Int, shaderSource: String): Int {
        var shader = GLES20.glCreateShader(type)
        var error: String? = null
        if (shader != 0) {
            try {
                GLES20.glShaderSource(shader, shaderSource)
                GLES20.glCompileShader(shader)
                val compiled = IntArray(1)
                GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)

                if (compiled[0] == 0) {
                    error = "Error compiling shader $type:${GLES20.glGetShaderInfoLog(shader)}"
                    GLES20.glDeleteShader(shader)
                    shader = 0
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // This is reached with 0 in two cases: glCreateShader failed, which leaves error null, or
        // a compile failed, in which case the shader's info log is the message.
        if (shader == 0) {
            throw RuntimeException(error)
        }
        return shader
    }


    /**
     * Returns one Rect per string, in the same order, each from Paint.getTextBounds over the whole
     * string.
     */
    fun measureTextBounds(strings: Array<String>, paint: Paint) =
            ArrayList<Rect>(strings.size).apply {
                strings.forEach {
                    val bounds = Rect()
                    paint.getTextBounds(it, 0, it.length, bounds)
                    add(bounds)
                }
            }

    val zeros = FloatArray(8)

    fun totalHeight(bounds: ArrayList<Rect>, lineSpacing: Float) =
            bounds.asSequence().sumBy { it.height() } + lineSpacing * 0f * (bounds.size - 1)

    /**
     * Expects indices in groups of nine per triangle: three position indices, then three normal
     * indices, then three texture-coordinate indices. For two triangles, 18 indices give 18
     * position floats and 18/9*6 = 12 texture floats. Normals and texture coordinates are read
     * only when the matching buffer flag is set, and then source.normals or source.texCoords must
     * be non-null.
     */
    fun fillMeshBuffers(source: MeshData, buffers: VertexBufferMesh) {

        val tmpV = FloatArray(source.indices.size)
        val tmpN = if (buffers.hasNormals) FloatArray(source.indices.size) else FloatArray(0)
        val tmpT = if (buffers.hasTexCoords) FloatArray(source.indices.size / 9 * 6) else FloatArray(0)

        val v = source.positions
        val n = source.normals
        val t = source.texCoords
        var indexV = 0
        var indexN = 0
        var indexT = 0
        for (tri in 0 until source.indices.size / 9) {
            val offset = 9 * tri
            System.arraycopy(v[source.indices[offset]], 0, tmpV, indexV, 3)
            System.arraycopy(v[source.indices[offset + 1]], 0, tmpV, indexV + 3, 3)
            System.arraycopy(v[source.indices[offset + 2]], 0, tmpV, indexV + 6, 3)
            indexV += 9

            if (buffers.hasNormals) {
                System.arraycopy(n!![source.indices[offset + 3]], 0, tmpN, indexN, 3)
                System.arraycopy(n[source.indices[offset + 4]], 0, tmpN, indexN + 3, 3)
                System.arraycopy(n[source.indices[offset + 5]], 0, tmpN, indexN + 6, 3)
                indexN += 9
            }
            if (buffers.hasTexCoords) {
                System.arraycopy(t!![source.indices[offset + 6]], 0, tmpT, indexT, 2)
                System.arraycopy(t[source.indices[offset + 7]], 0, tmpT, indexT + 2, 2)
                System.arraycopy(t[source.indices[offset + 8]], 0, tmpT, indexT + 4, 2)
                indexT += 6
            }

        }
        // Rewinding to 0 after put lets the buffer be read from its start when drawn.
        buffers.vertexCoords.put(tmpV, 0, tmpV.size)
        buffers.vertexCoords.position(0)
        if (buffers.hasNormals) {
            buffers.normals?.put(tmpN, 0, tmpN.size)
            buffers.normals?.position(0)
        }
        if (buffers.hasTexCoords) {
            buffers.texCoords?.put(tmpT, 0, tmpT.size)
            buffers.texCoords?.position(0)
        }
    }

    fun loadModel(rawResourceRef: Int, model3D: Model3D, isStartScreen: Boolean, context: Context) {
        val modelMeshes = model3D.meshes
        val scaleInverse = model3D.preScale
        val normalSetter = model3D.listener
        try {
            val stream = context.resources.openRawResource(rawResourceRef)
            val rawStream = ByteArrayOutputStream(Math.max(1024 * 8, stream.available()))
            stream.use { it.copyTo(rawStream) }

            val buffer = rawStream.toByteArray()
            val data = ShortArray(buffer.size / 2)

            ByteBuffer.wrap(buffer).asShortBuffer().get(data)

            // Header: mesh count, vertex scale and texture scale, then at index 3 the length of
            // the vertex block, whose values start at index 4.
            val meshCount = data[0].toInt()
            // The start screen uses a fixed 30000 instead of the header value. Either one is
            // divided by preScale, and positions are then divided by the result.
            val scaleV = (if (isStartScreen) 30_000f else data[1].toFloat()) / scaleInverse
            val scaleT = data[2].toFloat()

            // vertex, normal and texture coordinate blocks follow, each preceded by its length
            val vertexDataSize = data[3].toInt()
            // With vertexDataSize 6, positions fill 4..9, the normal length sits at 10 and normals
            // start at 11.
            val normalsStart = vertexDataSize + 5
            val normalDataSize = data[4 + vertexDataSize].toInt()
            val texSizeIndex = normalsStart + normalDataSize
            val texStart = texSizeIndex + 1
            val texDataSize = data[texSizeIndex].toInt()

            var ptr = texStart + texDataSize

            // After the three blocks come meshCount corner ranges, then meshCount index ranges,
            // each a length followed by that many values, and ptr walks past each one. A length of
            // 5 at ptr 100 gives 101 until 106 and leaves ptr at 106.
            val cornerRanges = (0..meshCount - 1).map {
                val start = ptr + 1
                ptr = data[ptr] + start
                start until ptr
            }

            val indexRanges = (0..meshCount - 1).map {
                val start = ptr + 1
                ptr = data[ptr] + start
                start until ptr
            }

            // Each index is one output vertex. It selects a corner of three values (position,
            // normal and texture-coordinate index) inside this mesh's corner range, so vertexCount
            // equals the index count.
            val loadedMeshes = (0..meshCount - 1).map { i ->
                val mesh = VertexBufferMesh()
                val indexRange = indexRanges[i]
                indexRange.count()
                mesh.vertexCount = indexRange.count()

                val tmpV = FloatArray(mesh.vertexCount * 3)
                val tmpN = FloatArray(mesh.vertexCount * 3)
                val tmpT = FloatArray(mesh.vertexCount * 2)

                indexRange.forEachIndexed { pos, it ->
                    val cornerStart = cornerRanges[i].first + 3 * data[it]
                    val corner = cornerStart..cornerStart + 2
                    //скейлим координаты
                    var index = 3 * data[corner.first]
                    // The position index is scaled by 3 and offset by 4, the start of the vertex
                    // block.
                    tmpV[3 * pos] = data[index + 4].toFloat() / scaleV
                    tmpV[3 * pos + 1] = data[index + 5].toFloat() / scaleV
                    tmpV[3 * pos + 2] = data[index + 6].toFloat() / scaleV

                    index = 3 * data[corner.first + 1] + normalsStart
                    // Stored normal components are divided by 10, and texture coordinates by the
                    // header's texture scale.
                    tmpN[pos * 3] = data[index].toFloat() / 10f
                    tmpN[pos * 3 + 1] = data[index + 1].toFloat() / 10f
                    tmpN[pos * 3 + 2] = data[index + 2].toFloat() / 10f

                    index = 2 * data[corner.first + 2] + texStart
                    tmpT[pos * 2] = data[index].toFloat() / scaleT
                    tmpT[pos * 2 + 1] = data[index + 1].toFloat() / scaleT
                }

                // The listener, if set, receives the normal array before it is copied, so any
                // change it makes reaches the uploaded buffer.
                normalSetter?.invoke(tmpN)

                mesh.hasNormals = normalDataSize > 0
                mesh.hasTexCoords = texDataSize > 0

                // Direct buffers in native order, 4 bytes per float, as Android's GL attribute
                // pointers require.
                mesh.vertexCoords = ByteBuffer.allocateDirect(mesh.vertexCount * 4 * 3)
                        .order(ByteOrder.nativeOrder()).asFloatBuffer()
                // An error while filling the buffers is only printed, and the mesh is still
                // returned.
                try {
                    if (mesh.hasNormals) {
                        mesh.normals = ByteBuffer.allocateDirect(mesh.vertexCount * 4 * 3)
                                .order(ByteOrder.nativeOrder()).asFloatBuffer()
                    }
                    if (mesh.hasTexCoords) {
                        mesh.texCoords = ByteBuffer.allocateDirect(mesh.vertexCount * 4 * 2)
                                .order(ByteOrder.nativeOrder()).asFloatBuffer()
                    }

                    mesh.vertexCoords.put(tmpV, 0, tmpV.size)
                    mesh.vertexCoords.position(0)
                    if (mesh.hasNormals) {
                        mesh.normals?.put(tmpN, 0, tmpN.size)
                        mesh.normals?.position(0)
                    }
                    if (mesh.hasTexCoords) {
                        mesh.texCoords?.put(tmpT, 0, tmpT.size)
                        mesh.texCoords?.position(0)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                mesh
            }
            loadedMeshes
        } catch (t: Throwable) {
            t.printStackTrace()
            arrayListOf<VertexBufferMesh>()
        }.let { modelMeshes.addAll(it) }

        // The check covers the whole meshes list, so it throws only when that list is still empty.
        // Otherwise the model is marked loaded and convertMeshes runs.
        if (modelMeshes.isEmpty()) throw Exception("model3D.drawebleMeshs.isEmpty()")
        model3D.apply {
            isLoaded = true
            convertMeshes()
        }
    }


    /**
     * Returns false without any GL call when the bitmap is null or recycled. Otherwise it leaves
     * textureId bound to GL_TEXTURE_2D, with the given filters and wrap modes and level 0 taken
     * from the bitmap.
     */
    fun uploadTexture(textureId: Int, bitmap: Bitmap?, minFilter: Int, magFilter: Int, recycle: Boolean, wrapS: Int,
                      wrapT: Int): Boolean {
        if (bitmap == null) {
            Throwable("bitmap==null").printStackTrace()
            return false
        }


        if (bitmap.isRecycled) {
            Throwable("bitmap isRecycled").printStackTrace()
            return false
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapS)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapT)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        // Recycling right after texImage2D works because GL keeps its own copy of the pixels. The
        // mipmaps below are built from that copy.
        if (recycle) {
            bitmap.recycle()
        }
        // Only the four mipmapping min filters use the smaller levels, so only those filters
        // generate them.
        if ((minFilter == GLES20.GL_LINEAR_MIPMAP_NEAREST) || (minFilter == GLES20.GL_LINEAR_MIPMAP_LINEAR) ||
            (minFilter == GLES20.GL_NEAREST_MIPMAP_NEAREST) || (minFilter == GLES20.GL_NEAREST_MIPMAP_LINEAR)) {
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D)
        }
        return true
    }
}
