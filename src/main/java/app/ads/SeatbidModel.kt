/*
 * Data holder pairing a seat name with an untyped list of bids.
 */
package app.ads

internal data class SeatbidModel(
     val seat: String,
     val bidList: List<*>
){

}
