/*
 * Exposes the EventTracker constructor as a plain function value.
 */
package app.ads

internal val eventTrackerConstructorRef: (String, EventTrackerExtensions) -> EventTracker =
    ::EventTracker
