/*
 * Adapts resolveClickUrl into a suspend function from UrlArgs to Result, passing the app context,
 * the redirect-following HTTP getter, the external URL handler and Dispatchers.Main.
 */
package app.ads

import app.click.resolveClickUrl
import app.url.externalUrlHandler
import app.url.httpGetWithRedirects
import kotlinx.coroutines.Dispatchers

internal val clickUrlResolver: suspend (UrlArgs) -> Result<Any?> = { request ->
    resolveClickUrl(
        request,
        SdkUtils.getAppContext(),
        httpGetWithRedirects,
        externalUrlHandler,
        Dispatchers.Main
    )
}
