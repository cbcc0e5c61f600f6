/*
 * Handles the outcome of an ad load through one callable class, where the integer kind picks the
 * handler. Kind 1, and every kind other than 0 to 2, checks the result's error. It then hands off
 * either to a new AdErrorCallback or to a new AdLoadCallback of kind 0 or kind 2. Kind 0 stores
 * the ad under the request key and starts its asset download through the manager's dispatcher.
 * Kind 2 saves a cached asset, stores the ad and notifies the manager of success.
 */
package app.ads

import com.chartboost.sdk.internal.Model.CBError
import java.util.concurrent.atomic.AtomicInteger

internal class AdLoadCallback(
    private val loader: AdManager,
    private val request: AssetInfo,
    private val kind: Int
) : (LoadResult) -> Unit {

    /**
     * Same as the primary constructor with the first two arguments swapped; onCompleteResult
     * builds its kind-2 callback through this form.
     */
    constructor(request: AssetInfo, loader: AdManager, kind: Int) : this(loader, request, kind)

    override fun invoke(result: LoadResult) {
        when (kind) {
            0 -> onLoad(loader, request, result)
            1 -> onError(request, loader, result)
            2 -> onComplete(request, loader, result)
            else -> onCompleteResult(request, loader, result)
        }
    }

    /**
     * The ad is stored and copied onto the request before dispatch, because dispatch returns early
     * when the request's ad is null.
     */
    private fun onLoad(manager: AdManager, info: AssetInfo, loadResult: LoadResult) {
        manager.store(info.key, loadResult.ad)
        info.ad = loadResult.ad
        manager.dispatch(info)
    }

    /**
     * Reads the dispatcher and placement from the manager, then downloads the ad's assets with a
     * fresh counter starting at zero; the manager fills two argument positions of
     * DispatchCallback.
     */
    private fun AdManager.dispatch(info: AssetInfo) {
        val dispatcher = dispatcher
        val id = config.placement
        val payload = info.ad ?: return
        val callback = DispatchCallback(dispatcher, info, payload, this, this)
        // prepare is called on the pool before every download request made here.
        dispatcher.pool.prepare()
        // 3 is the download priority
        dispatcher.pool.downloadAssets(3, payload.assets, AtomicInteger(), callback, id)
    }

    // Routes the load result to the success handler or, when it carries an error, to the failure handler.
    private fun onError(info: AssetInfo, manager: AdManager, loadResult: LoadResult) {
        val onSuccess = AdLoadCallback(manager, info, 0)
        val onFailure = AdErrorCallback(manager, info, 0)
        val error: CBError? = loadResult.error
        if (error == null) {
            onSuccess.invoke(loadResult)
        } else {
            onFailure.invoke(loadResult, error)
        }
    }

    /**
     * Copies the ad onto the request and saves it to storage only if it is marked cached. It then
     * stores it under the request key and reports AssetEvent.FINISH_SUCCESS; a null ad skips the
     * save but is still stored and reported.
     */
    private fun onComplete(info: AssetInfo, manager: AdManager, loadResult: LoadResult) {
        val ad = loadResult.ad
        info.ad = ad
        val asset = info.ad
        if (asset != null) {
            manager.saveIfCached(asset)
        }
        manager.store(info.key, loadResult.ad)
        info.ad = loadResult.ad
        manager.notify(info, AssetEvent.FINISH_SUCCESS)
    }

    // Routes the load result to the completion handler or, when it carries an error, to the failure handler.
    private fun onCompleteResult(info: AssetInfo, manager: AdManager, loadResult: LoadResult) {
        val onSuccess = AdLoadCallback(info, manager, 2)
        val onFailure = AdErrorCallback(manager, info, 1)
        val error: CBError? = loadResult.error
        if (error == null) {
            onSuccess.invoke(loadResult)
        } else {
            onFailure.invoke(loadResult, error)
        }
    }

    /**
     * Assets not marked cached are never saved; a null uri or file name is passed on as an empty
     * string rather than skipping the save.
     */
    private fun AdManager.saveIfCached(asset: Asset) {
        if (asset.isCached) {
            val uri = asset.uri
            val fileName = asset.fileName
            storage.save(uri ?: "", fileName ?: "", false, null)
        }
    }
}
