/*
 * Turns success and error callbacks into Highlight events sent through the delegated
 * transformRequest, each tagged with placement, location and mediation source.
 */
package app.ads

import mediation.MediationInfo

class LocationEventTracker(
  @JvmField val placement: String?,
  @JvmField val location: String,
  @JvmField val source: MediationInfo?,
  @JvmField val eventTracker: RequestTransformer
) : ResultCallback, RequestTransformer by eventTracker {

  override fun onSuccess(message: String) {
    transformRequest(
      Highlight(
        NavigationResult.SUCCESS,
        message,
        placement,
        this.location,
        source,
        32,
        2
      )
    )
  }

  /**
   * Omits the two trailing integer arguments that onSuccess passes.
   */
  override fun onError(message: String) {
    transformRequest(
      Highlight(
        NavigationResult.FAILURE,
        message,
        placement,
        this.location,
        source
      )
    )
  }

}
