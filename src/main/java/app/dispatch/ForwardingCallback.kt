package app.dispatch

import app.events.AppEvent
import app.listeners.EventListener
import app.render.Log2

import velravan.alexey.cinderella3.GameApplicationSDK16

/**
 * Wraps one captured object and implements several callback interfaces on it; [kind] picks
 * the behaviour where one method serves more than one use.
 */
class ForwardingCallback(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : EventListener {

    override fun onEvent(event: AppEvent?) {
        val application = target as GameApplicationSDK16
        Log2.logEvent(application.logger, event)
    }
}
