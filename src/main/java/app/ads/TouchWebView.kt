/*
 * Whenever a client is set, the web view installs a TouchListener that gets the client's
 * touchHandler for a WebViewClientWrapper and null for any other client.
 */
package app.ads

import android.content.Context
import android.webkit.WebViewClient

internal class TouchWebView(context: Context) : BaseWebView(context) {
    override fun setWebViewClient(client: WebViewClient) {
        super.setWebViewClient(client)
        val touchHandler = if (client is WebViewClientWrapper) client.touchHandler else null
        setOnTouchListener(TouchListener(touchHandler, 0))
    }
}
