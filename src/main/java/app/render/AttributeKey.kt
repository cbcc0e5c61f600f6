/*
 * Enum keys that carry no data or behaviour beyond their names.
 */
package app.render

enum class AttributeKey {
    Program, ExtraTextures
}
