package app.render

import android.opengl.Matrix

/**
 * A drawable node: a model, an optional texture, a model matrix and a color.
 */
open class SceneNode(
    var model: Model3D,      // Retain mesh layout for draw calls
    @JvmField var texture: GlTexture?,    // Bind selected texture slot
    @JvmField val modelMatrix: FloatArray
) {

    /**
     * This constructor creates a new 16-float matrix and fills it from the position, the scale and
     * the angle a.
     */
    constructor(
        model: Model3D,
        texture: GlTexture?,
        x: Float,
        y: Float, z: Float,
        sx: Float,
        sy: Float,
        sz: Float,
        angle: Float
    ) : this(model, texture, FloatArray(16)) {
        setTransform(x, y, z, sx, sy, sz, angle)
    }

    /**
     * copyOf gives each node its own array, so changing one node's color leaves Colors.WHITE
     * unchanged.
     */
    @JvmField var color: FloatArray = Colors.WHITE.copyOf(4) // Carry per-pass visual state

    var attributes: HashMap<AttributeKey, Any?>? = null // Keep optional attribute slots

    var frame0: Int = 0 // Track wrapped frame indexes

    var frame1: Int = 0 // Track wrapped frame indexes

    @JvmField var progress: Float = 0.0f // Hold loop progress fraction

    var pointSize: Float = 0.05f // Point sprite size factor

    var interpolation: Float = 0.0f

    var blendFrom: Keyframe? = null

    @JvmField var blendTo: Keyframe? = null

    var description: String? = null // Keep cached debug label

    var spotLights: ArrayList<FloatArray>? = null // Spot lights on this node: xyz and reach, then RGBA

    fun getAttribute(key: AttributeKey): Any? = attributes?.get(key) // Resolve optional node attribute

    fun setAttribute(key: AttributeKey, value: Any?) {
        if (attributes == null) {
            attributes = HashMap() // Allocate sparse attribute storage on demand
        }

        attributes!!.put(key, value) // Store optional node attribute by key
    }

    /**
     * The matrix is translate times rotate times scale. Vertices are scaled first, then rotated by
     * a degrees about z, then moved.
     */
    fun setTransform(x: Float, y: Float, z: Float, sx: Float, sy: Float, sz: Float, angle: Float) {
        val nodeMatrix = modelMatrix // Reuse fixed-size matrix buffer
        Matrix.setIdentityM(nodeMatrix, 0) // Reset transform before composing translation
        Matrix.translateM(nodeMatrix, 0, x, y, z) // Position node in target space
        if (angle != 0f) {
            Matrix.rotateM(nodeMatrix, 0, angle, 0f, 0f, 1f) // Apply z-axis rotation when present
        }
        if (sx == 1f && sy == 1f && sz == 1f) return // Keep unit-scale nodes on fast path
        Matrix.scaleM(nodeMatrix, 0, sx, sy, sz) // Apply non-uniform scale when needed
    }

    override fun toString(): String {
        // The label is built only once. Later changes to frames, progress, texture or color do not
        // show up in it.
        if (description == null) {
            val title: String = StringBuilder().append(model.name).append(", ")
                .append(model.path).toString()
            description = "Node:\nframe0=" + frame0 +
                    "\nframe1=" + frame1 +
                    "\nprogressFrom_0_to_1=" + progress +
                    "\nmodel3D_0=" + title +
                    "\ntexture=" + texture +
                    "\ncolor=" + color[0] + "," + color[1] + "," + color[2] + "," + color[3]
        }
        return description!!
    }
}
