/*
 * Immutable bid record: a Double price, string fields and an ExtensionModel.
 */
package app.ads

data class BidModel(
    val id: String,
    val impid: String,
    val price: Double,
    val burl: String,
    val crid: String,
    val adm: String,
    val mtype: Int,
    val ext: ExtensionModel,
)
