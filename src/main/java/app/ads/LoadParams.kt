/*
 * Bundles an ad request, cache flag, optional banner size and a fresh listener chain.
 */
package app.ads

data class LoadParams(
  @JvmField val appRequest: AdRequest2,
  @JvmField val isCacheRequest: Boolean = true,
  @JvmField val bannerHeight: Int?,
  @JvmField val bannerWidth: Int?,
) {
  @JvmField
  val listeners = JsonInterceptorChain()
}
