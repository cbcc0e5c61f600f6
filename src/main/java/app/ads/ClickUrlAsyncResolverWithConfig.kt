/*
 * Wraps resolveClickUrlWithConfig as a suspend function from UrlArgs to Result, reading the click
 * settings value afresh on each call and passing the app context, redirect resolver, configured
 * URL handler and Dispatchers.Main.
 */
package app.ads

import app.click.resolveClickUrlWithConfig
import app.di.ChartboostDependencyContainer
import app.url.configuredUrlHandler
import app.url.redirectResolver
import kotlinx.coroutines.Dispatchers

internal val configuredClickUrlResolver: suspend (UrlArgs) -> Result<Any?> = { request ->
    resolveClickUrlWithConfig(
        request,
        SdkUtils.getAppContext(),
        ChartboostDependencyContainer.sdkComponent.clickSettings.value,
        redirectResolver,
        configuredUrlHandler,
        Dispatchers.Main
    )
}
