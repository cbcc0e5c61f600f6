package app.ads;

/**
 * Concrete {@link BaseWebViewHolder} identified by a name.
 */
public final class WebViewHolder extends BaseWebViewHolder {

    /**
     * The name is passed to the base class and is later sent along with the volume.
     */
    public WebViewHolder(String name) {
        super(name);
    }
}
