/*
 * Converts a download success flag into a LoadResult handed to onComplete. Success passes the
 * asset cache with no error. Failure first reports ASSET_DOWNLOAD_ERROR through the event sink,
 * then completes with an INVALID_RESPONSE error and no cache.
 */
package app.ads

import com.chartboost.sdk.internal.Model.CBError
import errors.ErrorCode

internal class AssetDownloadCallback(
    private val callback: AssetEventSink,
    private val onComplete: (LoadResult) -> Unit,
    private val loaderParams: LoaderParams,
    private val assetCache: AssetCache?
) : DownloadListener {
    override fun onStateChanged(success: Boolean) {
        val appRequest = loaderParams.appRequest
        if (success) {
            onComplete(LoadResult(appRequest, assetCache = assetCache, cbError = null))
        } else {
            // Null request details are sent as an empty string, so the event always gets a
            // non-null value.
            callback.trackEvent(
                AssetEvent.ASSET_DOWNLOAD_ERROR, appRequest.identifier, appRequest.details ?: "",
                "ASSETS_DOWNLOAD_FAILURE",
            )
            onComplete(
                LoadResult(
                    appRequest,
                    cbError = CBError(
                        ErrorCode.INVALID_RESPONSE,
                        "Error parsing response",
                    ),
                )
            )
        }
    }
}
