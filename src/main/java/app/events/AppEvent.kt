/*
 * An event type with no state, passed to EventListener.onEvent, possibly as null.
 */
package app.events

class AppEvent
