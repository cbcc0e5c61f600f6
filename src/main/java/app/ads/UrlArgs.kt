/*
 * Pairs a click URL with the ClickPreference that travels with it to the click resolvers.
 */
package app.ads

data class UrlArgs(
    val url: String,
    val clickPreference: ClickPreference
)
