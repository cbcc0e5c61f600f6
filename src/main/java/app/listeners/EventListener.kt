/*
 * A callback interface for AppEvent instances, which may arrive null.
 */
package app.listeners

import app.events.AppEvent

interface EventListener {
    fun onEvent(event: AppEvent?)
}
