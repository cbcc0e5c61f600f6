package app.ads;

/**
 * Callback for a success or an error.
 */
public interface ResultCallback {
    /**
     * onSuccess receives a URL and onError a code, both as strings.
     */
    void onSuccess(String url);
    
    void onError(String code);
}
