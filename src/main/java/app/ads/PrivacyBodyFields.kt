package app.ads

import org.json.JSONObject

/**
 * Privacy-related fields of a request body.
 */
internal data class PrivacyBodyFields(
    val openRtbConsent: Int?,
    val whitelistedPrivacyStandardsList: ArrayList<*>?,
    val openRtbGdpr: Int?,
    val openRtbCoppa: Int?,
    val privacyListAsJson: JSONObject?,
    val piDataUseConsent: String?,
    val tcfString: String?,
    val gppString: String?,
    val gppSid: String?,
)
