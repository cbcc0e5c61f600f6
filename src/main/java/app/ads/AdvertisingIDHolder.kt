package app.ads

import states.StateNames

/**
 * Only hashing and printing are overridden; equality is the generated one, comparing the raw state
 * int and the ID.
 */
data class AdvertisingIDHolder(
    val advertisingIDState : Int,
    val advertisingID : String?
) {
    // The state is kept as an int, so hashing and printing go through the state helpers
    override fun hashCode(): Int =
        androidx.loader.content.k_2.a(advertisingIDState) * 31 + (advertisingID?.hashCode() ?: 0)

    /**
     * A null advertisingID is printed as the text null by the string concatenation.
     */
    override fun toString(): String =
        "AdvertisingIDHolder(advertisingIDState=" + StateNames.advertisingIDStateName(advertisingIDState) +
            ", advertisingID=" + advertisingID + ")"
}
