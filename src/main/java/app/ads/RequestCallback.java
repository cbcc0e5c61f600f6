package app.ads;

import com.chartboost.sdk.internal.Model.CBError;

import org.json.JSONObject;

/**
 * Callback for a failed request or a received response.
 */
public interface RequestCallback {
    /**
     * ViewabilityAgent caches events on failure and does nothing on a response.
     */
    void onRequestFailed(BaseRequest request, CBError error);
    void onResponse(BaseRequest request, JSONObject response);
}
