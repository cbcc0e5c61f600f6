/*
 * Builds the JSON body of a tracking event by combining fields from the event with app, session
 * and device details from a TrackingContext. buildTrackingBody fills an object from jsonFactory
 * group by group, then nests the object from buildDeviceBody under "payload" and returns the
 * result as a string. Each group is wrapped in runCatching, so a failing group is logged and
 * skipped while the remaining groups are still written.
 */
package app.ads

import org.json.JSONObject

@Suppress("EmptyCatchBlock")
internal class EventBodyBuilder {

    /**
     * Creates the JSON objects the tracking bodies are built on.
     */
    internal val jsonFactory = ServiceLocator.JSON_PROVIDER

    /**
     * Returns the body as a JSON string; keys are present only for groups that ran without
     * throwing, so a consumer may see any subset of them.
     */
    internal fun buildTrackingBody(event: Event, ctx: TrackingContext): String {
        var eventBody = jsonFactory.invoke()
        val adType = event.adType
        // Once a put throws, the rest of its group is skipped, but keys already written by that
        // group stay in the body.
        runCatching {
            eventBody.put("app_id", ctx.appId)
            eventBody.put("chartboost_sdk_version", ctx.sdkVersion)
        }.onFailure { SdkLog.logWarning("Cannot generate tracking body data: ", it) }

        runCatching {
            eventBody.put("event_name", event.eventName.value)
            eventBody.put("event_message", event.eventMessage)
            eventBody.put(
                "event_type",
                when (event.eventType) {
                    // Only the three known event types map to a label; any other value throws,
                    // which drops event_type, event_timestamp and event_latency while event_name
                    // and event_message remain.
                    Event.EVENT_TYPE_INFO -> "INFO"
                    Event.EVENT_TYPE_CRITICAL -> "CRITICAL"
                    Event.EVENT_TYPE_ERROR -> "ERROR"
                    else -> throw NullPointerException()
                }
            )
            // The timestamp is divided by 1000 before sending, so 12000 is sent as 12.
            eventBody.put("event_timestamp", event.timestamp / 1000)
            eventBody.put("event_latency", event.latency)
        }.onFailure { SdkLog.logWarning("Cannot generate tracking body data: ", it) }

        runCatching {
            eventBody.put("session_id", ctx.sessionId)
            eventBody.put("session_count", ctx.sessionCount)
        }.onFailure { SdkLog.logWarning("Cannot generate tracking body data: ", it) }

        runCatching {
            val mediationVendor = event.mediation
            if (mediationVendor != null) {
                eventBody.put("mediation_sdk", mediationVendor.sdkName)
                eventBody.put("mediation_sdk_version", mediationVendor.sdkVersion)
                eventBody.put("mediation_sdk_adapter_version", mediationVendor.adapterVersion)
            }
        }.onFailure { SdkLog.logWarning("Cannot generate tracking body data: ", it) }

        runCatching {
            eventBody.put("ad_type", adType.lowercase())
            val payload = event.payload
            // A missing payload or id is sent as placeholder text rather than omitted.
            val impressionId = payload?.impressionId ?: "missing impression id"
            eventBody.put("ad_impression_id", impressionId)

            val creativeId = payload?.creativeId ?: "missing creative id"
            eventBody.put("ad_creative_id", creativeId)

            eventBody.put("ad_location_id", event.locationId)
            // A null template URL is sent as an empty string.
            eventBody.put("template_url", payload?.templateUrl.orEmpty())
            // Height and width are written only when the payload has an ad size.
            payload?.adSize?.let {
                eventBody.put("ad_height", it.height)
                eventBody.put("ad_width", it.width)
            }
        }.onFailure { SdkLog.logWarning("Cannot generate tracking body data: ", it) }

        runCatching {
            eventBody.put("device_id", ctx.deviceId)
            eventBody.put("device_make", ctx.deviceMake)
            eventBody.put("device_model", ctx.deviceModel)
            eventBody.put("device_os_version", ctx.deviceOsVersion)
            eventBody.put("device_platform", ctx.devicePlatform)
            eventBody.put("device_country", ctx.deviceCountry)
            eventBody.put("device_connection_type", ctx.connectionType)
            eventBody.put("device_orientation", ctx.orientation)
        }.onFailure { SdkLog.logWarning("Cannot generate tracking body data: ", it) }

        // Device and session counters go into a nested object under the payload key.
        runCatching {
            eventBody.put("payload", buildDeviceBody(ctx, adType))
        }.onFailure { SdkLog.logWarning("Cannot generate tracking body data: ", it) }

        return eventBody.toString()
    }

    /**
     * Builds the nested payload object; all its keys are in one group, so a single failing put
     * leaves out every later key, including session_impression_count.
     */
    internal fun buildDeviceBody(ctx: TrackingContext, adType: String): JSONObject {
        var payloadJsonBody = jsonFactory.invoke()
        runCatching {
            payloadJsonBody.put("device_battery_level", ctx.batteryLevel)
            payloadJsonBody.put("device_charging_status", ctx.chargingStatus)
            payloadJsonBody.put("device_language", ctx.language)
            payloadJsonBody.put("device_timezone", ctx.timezone)
            payloadJsonBody.put("device_volume", ctx.volume)
            payloadJsonBody.put("device_mute", ctx.mute)
            payloadJsonBody.put("device_audio_output", ctx.audioOutput)
            payloadJsonBody.put("device_storage", ctx.storage)
            payloadJsonBody.put("device_low_memory_warning", ctx.lowMemoryWarning)
            payloadJsonBody.put("device_up_time", ctx.upTime)
            payloadJsonBody.put("chartboost_sdk_autocache_enabled", ctx.autocacheEnabled)
            payloadJsonBody.put("chartboost_sdk_gdpr", ctx.gdpr)
            payloadJsonBody.put("chartboost_sdk_ccpa", ctx.ccpa)
            payloadJsonBody.put("chartboost_sdk_coppa", ctx.coppa)
            payloadJsonBody.put("chartboost_sdk_lgpd", ctx.lgpd)
            payloadJsonBody.put("session_duration", ctx.sessionDuration)
            // Picks the impression counter that matches the ad type, so the banner type uses
            // bannerImpressions; any unmatched type reports 0.
            val impressions = when (adType) {
                InterstitialAdType.INTERSTITIAL -> ctx.interstitialImpressions
                RewardedAdType.REWARDED -> ctx.rewardedImpressions
                BannerAdType.BANNER -> ctx.bannerImpressions
                else -> 0
            }
            payloadJsonBody.put("session_impression_count", impressions)
        }.onFailure { SdkLog.logWarning("Cannot generate tracking body data: ", it) }
        return payloadJsonBody
    }
}
