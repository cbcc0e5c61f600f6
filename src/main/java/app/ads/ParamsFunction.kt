/*
 * Dispatches a two-argument function reference on kind, casting the receiver and both arguments to
 * the types each branch expects, so a kind paired with the wrong receiver fails with a
 * ClassCastException.
 */
package app.ads

import core.UnitValue
import functions.BinaryFunction
import items.ItemList
import kotlin.jvm.internal.FunctionReferenceImpl
import results.AdResult
import selection.SelectionState

class ParamsFunction(
  arity: Int,
  receiver: Any?,
  ownerClass: Class<*>,
  name: String,
  signature: String,
  flags: Int,
  @JvmField val kind: Int
) : FunctionReferenceImpl(arity, receiver, ownerClass, name, signature, flags), BinaryFunction {
  override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
    0 -> {
      (receiver as AdUnitBase).onResult(p1 as String?, p2 as AdResult); UnitValue.INSTANCE
    }

    1 -> {
      val manager = receiver as AdManager
      // Load and cache paths differ in scheduler, callback argument order and integer tag.
      manager.loadScheduler.schedule(
        p2 as LoadParams,
        AdLoadCallback(p1 as AdRequest2, manager, 3)
      )
      UnitValue.INSTANCE
    }

    2 -> {
      val manager = receiver as AdManager
      manager.cacheScheduler.schedule(
        p2 as LoadParams,
        AdLoadCallback(manager, p1 as AdRequest2, 1)
      )
      UnitValue.INSTANCE
    }

    else -> {
      val list = p1 as ItemList
      val index = (p2 as Number).toInt()
      val state = receiver as SelectionState
      // A hidden item at index 2 yields false without checking isEnabled; the result is both
      // stored in canSelect and returned.
      val selectable = !list.isHiddenAt(index) && list.itemAt(index).isEnabled()
      state.canSelect = selectable
      selectable
    }
  }
}
