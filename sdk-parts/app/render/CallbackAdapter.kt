/*
 * Routes one callback signature to several UI and dispatch actions, chosen by the integer kind
 * fixed at construction, with target and extra cast to the types that kind expects. Kinds 0 to 3
 * recolor the first node of a layout according to the boolean argument. Kind 4 removes a queued
 * task from a handler. Any other kind forwards all three values to b_2.b and returns its result.
 */
package app.render

import adrender.AdRenderResult
import com.zenvovel.ads.AdResponse
import com.zenvovel.ads.renderers.AdRendererView
import dispatch.HandlerHolder
import game.ScreenState
import app.dispatch.TaskDispatcher

class CallbackAdapter(
    val kind: Int,
    val target: Any,
    val extra: Any
) : (Any?) -> Any? {
    override fun invoke(pressed: Any?): Any? {
        // Kinds 0 to 4 fall through to return Unit, and a wrong type for target, extra or pressed
        // raises ClassCastException.
        when (kind) {
            0 -> { val layout: ButtonLayout = target as ButtonLayout; val baseColor: FloatArray = extra as FloatArray; val highlighted: kotlin.Boolean = pressed as kotlin.Boolean
            val button: Button = layout.nodes[0] as Button; button.setColor(if (highlighted) layout.renderer.highlightColor else baseColor)
            }
            1 -> { val node: PromoNode = target as PromoNode; val baseColor: FloatArray = extra as FloatArray; val highlighted: kotlin.Boolean = pressed as kotlin.Boolean
            val button: Button = node.nodes[0] as Button; button.setColor(if (highlighted) node.renderer.highlightColor else baseColor)
            }
            // Precedence runs as follows: pressed wins with the renderer's highlight color, then a
            // selected layout takes the overlay color, and otherwise the state's own color
            // applies.
            2 -> { val layout: ToggleLayout = target as ToggleLayout; val state: ScreenState = extra as ScreenState; if (pressed as kotlin.Boolean) {
                val button: Button = layout.nodes.first() as Button; button.setColor(state.owner.renderer.highlightColor) }
            else if (layout.isSelected()) {
                val button: Button = layout.nodes.first() as Button; button.setColor(state.owner.renderer.overlayColor) }
            else {
                val button: Button = layout.nodes.first() as Button; button.setColor(state.color) }
            }
            // This is the same pattern with a variant test in place of selection: a layout whose
            // variant equals the state's gets activeColor, and the rest get the overlay color.
            3 -> { val layout: SelectLayout = target as SelectLayout; val state: ScreenState = extra as ScreenState; if (pressed as kotlin.Boolean) {
                val button: Button = layout.nodes.first() as Button; button.setColor(state.owner.renderer.highlightColor) }
            else if (state.variant == layout.variant) {
                val button: Button = layout.nodes.first() as Button; button.setColor(state.activeColor) }
            else {
                val button: Button = layout.nodes.first() as Button; button.setColor(state.owner.renderer.overlayColor) }
            }
            4 -> { val holder: HandlerHolder = target as HandlerHolder; val task: TaskDispatcher = extra as TaskDispatcher; val cause: Throwable? = pressed as Throwable?; holder.handler.removeCallbacks(task)
            }
            else -> { return com.zenvovel.ads.renderers.b_2.b(target as AdRendererView, extra as AdResponse, pressed as AdRenderResult?) }
        }
        return Unit
    }
}
