/*
 * Delegates every RequestTransformer call to eventTracker while also holding an optional storage.
 */
package app.ads

import storage.Storage

class ForwardingEventTracker(
  @JvmField val storage: Storage?,
  @JvmField val eventTracker: RequestTransformer
) : RequestTransformer by eventTracker
