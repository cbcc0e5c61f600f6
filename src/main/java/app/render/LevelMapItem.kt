package app.render

/**
 * A level on the level map; position is its place as a fraction of the map, x then y.
 */
class LevelMapItem(@JvmField val position: FloatArray)
