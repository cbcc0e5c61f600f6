/*
 * Recolors the first sprite of a ButtonLayout (kind 0) or a PromoNode (kind 1). A true argument
 * selects the renderer's highlight color, and false selects the base color held in extra. Any
 * other kind does nothing and returns Unit.
 */
package app.render

class CallbackAdapter(
    val kind: Int,
    val target: Any,
    val extra: Any
) : (Any?) -> Any? {
    override fun invoke(pressed: Any?): Any? {
        when (kind) {
            0 -> { val layout: ButtonLayout = target as ButtonLayout; val baseColor: FloatArray = extra as FloatArray; val highlighted: kotlin.Boolean = pressed as kotlin.Boolean
            val button: SpriteNode = layout.nodes[0]; button.color = if (highlighted) layout.renderer.highlightColor else baseColor
            }
            1 -> { val node: PromoNode = target as PromoNode; val baseColor: FloatArray = extra as FloatArray; val highlighted: kotlin.Boolean = pressed as kotlin.Boolean
            val button: SpriteNode = node.nodes[0]; button.color = if (highlighted) node.renderer.highlightColor else baseColor
            }
        }
        return Unit
    }
}
