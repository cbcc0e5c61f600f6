package app.render

/**
 * Mesh source data: positions, normals and texture coordinates, and 9 indices per triangle
 * (three positions, three normals, three texture coordinates) as GlUtils.fillMeshBuffers reads
 * them.
 */
class MeshData {
    var positions: Array<FloatArray> = arrayOf()
    var normals: Array<FloatArray> = arrayOf()
    var texCoords: Array<FloatArray> = arrayOf()
    var indices = IntArray(0)
}
