package app.ads

/**
 * Binds one request to one renderer, so every call renders that same request.
 */
class AppRequestListener(
    val host: AdUnitRenderer,
    val appRequest: AssetInfo
) {
    /**
     * Renders the wrapped app request. The string argument is not used.
     * @param id The id
     */
    fun handleRequest(id: String) {
        host.render(appRequest)
    }
}
