/*
 * Holds a URL with an optional dismiss flag, printed under the CBUrl label.
 */
package app.ads

data class DismissibleUrl (val url: String, val shouldDismiss: Boolean?) {

    override fun toString(): String = "CBUrl(url=$url, shouldDismiss=$shouldDismiss)"
}
