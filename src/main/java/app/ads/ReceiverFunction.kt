/*
 * Dispatches a no-argument function reference on kind: updating playback, checking connectivity or
 * computing a selection from an item list.
 */
package app.ads

import core.UnitValue
import functions.JsonObjectSupplier
import items.ItemList
import kotlin.jvm.internal.FunctionReferenceImpl
import selection.SelectionUtils

class ReceiverFunction(
  arity: Int,
  receiver: Any?,
  ownerClass: Class<*>,
  name: String,
  signature: String,
  flags: Int,
  @JvmField val kind: Int
) : FunctionReferenceImpl(arity, receiver, ownerClass, name, signature, flags), JsonObjectSupplier {
  override fun invoke(): Any? = when (kind) {
    0 -> {
      (receiver as PlaybackController).update(); UnitValue.INSTANCE
    }

    1 -> (receiver as ConnectivityChecker).javaClass != null
    // Returns the connected flag unchanged; a warning is logged only when it is false.
    2 -> (receiver as ConnectivityChecker).networkState.isConnected.also { connected ->
      if (!connected)
        SdkLog.logWarning("Internet connection is not available.", null)
    }

    // Kind 3 and every other unmatched kind run the same computation.
    3 -> SelectionUtils.compute(receiver as ItemList)
    else -> SelectionUtils.compute(receiver as ItemList)
  }
}
