/*
 * Builds one small tile mesh in code and places a copy of it under each path cell of the current
 * level, grouping the copies by how many nearby bonus lights fall on them. setProgramIndex creates
 * a node for a path index and files it either in the inherited node array or in one of three
 * bucket arrays. prepare drops a removed bonus's light from the nodes near it, and render draws
 * each bucket with a shader picked by the quality level. clear and removeNode keep the three
 * bucket arrays in step with the inherited storage.
 */
package app.game.scene

import app.render.EyeDistShaderProgram
import app.render.GlTexture
import app.render.ModelBatchRenderer
import app.render.Model3D
import app.render.SceneNode
import app.render.ShaderProgram2
import app.render.SpotLightShaderProgram2
import app.render.ViewState
import app.render.VertexBufferMesh
import app.render.MeshData
import android.opengl.GLES20
import android.util.SparseArray
import kotlin.math.min
import kotlin.math.sqrt

class TileSceneRenderer(
    val owner: LevelRenderer
) : ModelBatchRenderer(owner) {

    /**
     * RGB above 1.0, given to every tile node built in setProgramIndex.
     */
    val highlightColor = floatArrayOf(1.2f, 1.2f, 1.2f, 1.0f)

    val tileModel: Model3D
    /**
     * These hold tiles lit by exactly one, two, or three or more nearby lights, keyed by path
     * index. Tiles with no light go in the inherited nodes array.
     */
    val singleNodes = SparseArray<SceneNode>()
    val pairNodes   = SparseArray<SceneNode>()
    val groupNodes  = SparseArray<SceneNode>()

    /**
     * Indexed by light count minus one; render clamps that index by quality level.
     */
    val lightShaders: Array<EyeDistShaderProgram> = arrayOf(
        owner.sceneShaders().oneLightProgram as SpotLightShaderProgram2,
        owner.sceneShaders().twoLightProgram as SpotLightShaderProgram2,
        owner.sceneShaders().threeLightProgram as SpotLightShaderProgram2
    )

    val textures: Array<GlTexture>
    val pendingNodes = ArrayList<SceneNode>()

    /**
     * Draws the tiles that have no nearby light whenever quality is above 0.
     */
    val overlayProgram : PelenaShader
    val spriteProgram  : SimpleShader

    init {
        val renderer = owner.renderer

        // Built-in tile geometry: type 0 = positions, 1 = normals, 2 = texture coordinates
        val attributes = ArrayList<VertexAttribute>()
        val faceLists = ArrayList<FaceList>()
        attributes.add(VertexAttribute().apply {
            type = 0
            data = shortArrayOf(-30000, -30000, 0, 30000, -30000, 0, 30000, 30000, 0, -30000, 30000, 0, -30000, -30000,
                -15000, 30000, -30000, -15000, 30000, 30000, -15000, -30000, 30000, -15000)
        })
        attributes.add(VertexAttribute().apply {
            type = 1
            data = shortArrayOf(0, 0, 5, 0, -5, 0, 5, 0, 0, -5, 0, 0, 0, 5, 0)
        })
        attributes.add(VertexAttribute().apply {
            type = 2
            data = shortArrayOf(1, 511, 511, 511, 511, 1, 1, 1, 1, 130, 511, 130, 511, 2, 1, 2, 1, 3, 511, 3)
        })
        faceLists.add(FaceList().apply {
            `val` = shortArrayOf(0, 1, 2, 0, 0, 0, 0, 1, 2, 2, 3, 0, 0, 0, 0, 2, 3, 0, 4, 5, 1, 1, 1, 1, 4, 5, 6, 1, 0, 4, 1,
                1, 1, 6, 7, 4, 5, 6, 2, 2, 2, 2, 4, 5, 6, 2, 1, 5, 2, 2, 2, 6, 7, 4, 7, 4, 0, 3, 3, 3, 4, 5, 6, 0, 3, 7,
                3, 3, 3, 6, 7, 4, 3, 2, 6, 4, 4, 4, 8, 9, 5, 6, 7, 3, 4, 4, 4, 5, 4, 8)
        })

        val normalTransform = owner.normalShading
        val buffer = Model3D(renderer)
        val meshData = MeshData()
        meshData.positions = arrayOf()
        meshData.normals = arrayOf()
        meshData.texCoords = arrayOf()

        var indexCount = 0
        // The face lists are concatenated: the first pass sizes the index array, and the second
        // copies each list after the previous one.
        for (faceList in faceLists) {
            indexCount += faceList.`val`.size
        }
        meshData.indices = IntArray(indexCount)
        var indexOffset = 0
        for (faceList in faceLists) {
            faceList.`val`.forEachIndexed { i, index ->
                meshData.indices[indexOffset + i] = index.toInt()
            }
            indexOffset += faceList.`val`.size
        }

        val positions = ArrayList<FloatArray>()
        val normals = ArrayList<FloatArray>()
        val texCoords = ArrayList<FloatArray>()
        for (attribute in attributes) {
            when (attribute.type) {
                // Shorts are read three at a time as x, y and z, divided by 60000, with w set to
                // 1.
                0 -> for (i in attribute.data.indices step 3) {
                    positions.add(floatArrayOf(attribute.data[i] / 60000f, attribute.data[i + 1] / 60000f,
                        attribute.data[i + 2] / 60000f, 1f))
                }
                1 -> for (i in attribute.data.indices step 3) {
                    normals.add(floatArrayOf(attribute.data[i].toFloat(), attribute.data[i + 1].toFloat(),
                        attribute.data[i + 2].toFloat()))
                }
                // Each attribute array's length must be a multiple of its stride (3, 3 or 2), or
                // the reads at i + 1 and i + 2 run past the end.
                2 -> for (i in attribute.data.indices step 2) {
                    texCoords.add(floatArrayOf(attribute.data[i] / 513.026f, attribute.data[i + 1] / 513.026f))
                }
            }
        }
        meshData.positions = positions.toTypedArray()
        meshData.normals = normals.toTypedArray()
        meshData.texCoords = texCoords.toTypedArray()

        // The loop covers all four components, so a position ends as the stored short times
        // 4/60000, and w ends as 4.
        for (position in meshData.positions) {
            for (k in position.indices) {
                position[k] *= 4f
            }
        }
        // When the owner supplies a normal transform, it runs on each normal array in place before
        // the mesh is built.
        if (normalTransform != null) {
            for (normal in meshData.normals) {
                normalTransform.invoke(normal)
            }
        }

        buffer.meshes = arrayListOf(VertexBufferMesh(meshData))
        buffer.isLoaded = true
        buffer.convertMeshes()
        tileModel = buffer

        overlayProgram = PelenaShader(owner.renderer, owner.sceneShaders().fadeDistance as FloatArray)
        spriteProgram  = SimpleShader(owner.renderer)
        // Seven textures. The array position is what the level index modulo 7 selects, so level
        // index 9 uses textures[2].
        textures = arrayOf(
            renderer.widgets.createTexture(2131099834, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR),
            renderer.widgets.createTexture(2131099835, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR),
            renderer.widgets.createTexture(2131099836, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR),
            renderer.widgets.createTexture(2131099837, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR),
            renderer.widgets.createTexture(2131099838, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR),
            renderer.widgets.createTexture(2131099839, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR),
            renderer.widgets.createTexture(2131099840, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR)
        )
    }

    /**
     * After the base clear, the pending list and the three light buckets are emptied, so none of
     * their nodes reach the next render.
     */
    override fun clear() {
        super.clear()
        pendingNodes.clear()
        singleNodes.clear()
        pairNodes.clear()
        groupNodes.clear()
    }

    /**
     * Does nothing unless a level is loaded and the index is within pathLength with a non-null
     * cell.
     */
    override fun setProgramIndex(index: Int) {
        val level = owner.currentLevel ?: return

        if (index < 0 || index >= level.pathLength) return
        val cell = level.path[index] ?: return

        val texture = textures[level.index % textures.size]
        val node = SceneNode(tileModel, texture, FloatArray(16))
        // The tile sits 0.05 below the cell's z.
        node.setTransform(cell.x(), cell.y(), cell.z() - 0.05f, 1f, 1f, 1f, 0f)
        node.color = highlightColor

        // Candidate frames run from 10 before to 4 after the index, 15 in all; for index 20 that
        // is frames 10 through 24. A frame adds its light data only when it holds a bonus.
        val nearby = (-10..4)
            .map { it + index }
            .mapNotNull { frameIdx ->
                if (level.bonuses[frameIdx] != null) level.lightData[frameIdx] else null
            }
            .toCollection(ArrayList())

        // Sorting puts the light whose z is nearest the index first.
        if (nearby.size > 1) {
            nearby.sortWith(DistanceComparator(index))
        }

        node.spotLights = nearby
        // The light count picks the bucket, and the bucket decides which shader render uses for
        // this tile.
        when (nearby.size) {
            0 -> nodes.put(index, node)
            1 -> singleNodes.put(index, node)
            2 -> pairNodes.put(index, node)
            else -> groupNodes.put(index, node)
        }

        // If the node has a blendFrom source, the transform set above is replaced: the tile is
        // placed at that source, lowered by √2/2, with 45 as the last argument.
        node.blendFrom?.let {
            node.setTransform(it.x(), it.y(), it.z() - (sqrt(2f) / 2f), 1f, 1f, 1f, 45f)
        }
    }

    override fun render(viewState: ViewState) {
        val renderer = owner.renderer
        val qualityLevel = renderer.quality.qualityLevel

        val tileNodes  = nodes
        val groups = groupNodes
        val pairs = pairNodes
        val singles = singleNodes

        // Quality 0 draws every bucket with the unlit sprite program. The texture, attributes and
        // vertex count come from the current level and tileModel, and it returns before any lit
        // shader is used.
        if (qualityLevel == 0) {
            val level = owner.currentLevel ?: return
            val textureId = textures[level.index % textures.size].getTextureId() ?: return
            val mesh = tileModel.meshes.firstOrNull() ?: return

            spriteProgram.bindProgram(owner.viewControl)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)

            mesh.bindPositions(spriteProgram, spriteProgram.vertexCoordLoc)
            mesh.bindTexCoords(spriteProgram, spriteProgram.texCoordLoc)
            mesh.bindNormals(spriteProgram, spriteProgram.normalLocation)

            drawNodes(tileNodes, mesh.vertexCount)
            drawNodes(singles, mesh.vertexCount)
            drawNodes(pairs, mesh.vertexCount)
            drawNodes(groups, mesh.vertexCount)
            return
        }

        // Unlit tiles share the texture and mesh of the first entry, and only the model matrix
        // changes per draw.
        if (tileNodes.size() > 0) {
            val firstTile = tileNodes.valueAt(0)
            val tileTexture = firstTile?.texture?.getTextureId()
            if (tileTexture != null) {
                overlayProgram.bindProgram(owner.viewControl)
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tileTexture)

                val mesh = firstTile.model.meshes.firstOrNull()
                mesh?.bindPositions(overlayProgram, overlayProgram.vertexCoordLoc)
                mesh?.bindTexCoords(overlayProgram, overlayProgram.texCoordLoc)
                mesh?.bindNormals(overlayProgram, overlayProgram.normalLocation)

                val tileMesh = tileNodes.valueAt(0).model.meshes.firstOrNull()
                if (tileMesh != null) {
                    val vertexCount = tileMesh.vertexCount
                    for (i in 0 until tileNodes.size()) {
                        GLES20.glUniformMatrix4fv(overlayProgram.modelMatrixLoc, 1, false, tileNodes.valueAt(i).modelMatrix, 0)
                        GLES20.glDrawArrays(overlayProgram.drawMode, 0, vertexCount)
                    }
                }
            }
        }

        if (singles.size() > 0) {
            val lightShader = lightShaders[0]
            for (i in 0 until singles.size()) {
                lightShader.draw(singles.valueAt(i), owner.viewControl)
            }
        }

        // The shader index is clamped by quality: at quality 1 pairs use the two-light program,
        // and singles always use the one-light program.
        if (pairs.size() > 0) {
            val quality = owner.renderer.quality.qualityLevel
            val lightShader = lightShaders[min(1, quality)]
            for (i in 0 until pairs.size()) {
                lightShader.draw(pairs.valueAt(i), owner.viewControl)
            }
        }

        // At quality 1 groups also get the two-light program; only from quality 2 do they get the
        // three-light one.
        if (groups.size() > 0) {
            val quality = owner.renderer.quality.qualityLevel
            val lightShader = lightShaders[min(2, quality)]
            for (i in 0 until groups.size()) {
                lightShader.draw(groups.valueAt(i), owner.viewControl)
            }
        }
    }

    /**
     * Quality above 1 gives the one-light program; quality 0 and 1 give the eye-distance program.
     */
    override fun currentProgram(): ShaderProgram2 {
        val quality = owner.renderer.quality.qualityLevel
        return when {
            quality > 1 -> owner.sceneShaders().oneLightProgram as ShaderProgram2
            else        -> owner.sceneShaders().eyeDistProgram as ShaderProgram2
        }
    }

    /**
     * The index is also removed from whichever bucket held it, so the tile is no longer drawn with
     * its lights.
     */
    override fun removeNode(index: Int) {
        super.removeNode(index)
        singleNodes.remove(index)
        pairNodes.remove(index)
        groupNodes.remove(index)
    }

    /**
     * Returns unless there is a removed index, a loaded level and light data at that index. The
     * light is then taken out of the spot-light lists of every node within 10 frames either side,
     * in all four arrays. Nodes stay in their current bucket.
     */
    override fun prepare() {
        val removedIndex = owner.lastRemovedIndex ?: return
        val level = owner.currentLevel ?: return
        val light = level.lightData?.get(removedIndex) ?: return

        for (i in -10..10) {
            val frame = i + removedIndex
            nodes.get(frame)?.spotLights?.remove(light)
            singleNodes.get(frame)?.spotLights?.remove(light)
            pairNodes.get(frame)?.spotLights?.remove(light)
            groupNodes.get(frame)?.spotLights?.remove(light)
        }
    }

    /**
     * Uses spriteProgram's matrix location and draw mode, so the caller must first bind
     * spriteProgram and the mesh attributes, as the quality-0 path of render does.
     */
    fun drawNodes(nodes: SparseArray<SceneNode>, vertexCount: Int) {
        for (i in 0 until nodes.size()) {
            val node = nodes.valueAt(i)
            GLES20.glUniformMatrix4fv(spriteProgram.modelMatrixLoc, 1, false, node.modelMatrix, 0)
            GLES20.glDrawArrays(spriteProgram.drawMode, 0, vertexCount)
        }
    }
}

/**
 * One vertex stream of the built-in tile; type selects how init reads data.
 */
class VertexAttribute {
    var type = 0
    var data = ShortArray(0)
}

/**
 * Vertex indices, copied into the mesh index array in list order.
 */
class FaceList {
    var `val` = ShortArray(0)
}

/**
 * Orders lights (xyzDist, RGBA) by their height distance from a row.
 */
class DistanceComparator(val index: Int) : Comparator<FloatArray> {
    /**
     * For index 5, lights with z 4 and 7 compare as 1 against 2, so the first one sorts earlier.
     */
    override fun compare(a: FloatArray, b: FloatArray): Int =
        Math.abs(a[2] - index).compareTo(Math.abs(b[2] - index))
}
