/*
 * Enum with two projection kinds, Ortho and Persp, with no other members.
 */
package app.render

enum class ProjectionType {
    Ortho, Persp
}
