package app.ads;

import com.chartboost.sdk.internal.Model.CBError;

/**
 * Callbacks for the outcome of a request.
 */
public interface AdEventListener {
    void onRequestSuccess(String name, String type);

    /**
     * Failure carries the same name and type as success, plus the error.
     */
    void onRequestFailure(String name, String type, CBError error);

    void onResponseReceived(String name, String type, long requestStartTime, AppRequestListener listener);
}
