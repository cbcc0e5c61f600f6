/*
 * Forwards every received event, unchanged, to Log2 with the logger of the game application held
 * in target; kind plays no part here.
 */
package app.dispatch

import app.events.AppEvent
import app.listeners.EventListener
import app.render.Log2

import velravan.alexey.cinderella3.GameApplicationSDK16

/**
 * Logs each app event with the application's logger.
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
