/*
 * Input-scheme choices; the enum carries no behaviour beyond its constants.
 */
package app.render

enum class ControlMode {
    taptap, buttons, swipes, buttonsAndSwipes
}
