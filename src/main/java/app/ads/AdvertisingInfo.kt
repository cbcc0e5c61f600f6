/*
 * Works out which advertising ID to report, and a fallback unique ID. On devices whose
 * manufacturer is Amazon, getAdvertisingId reads the tracking flag and the ID from secure settings
 * and also checks the Amazon info object's restriction. On other devices it hands the work to the
 * Google info object. Any exception gives state 1 with an empty ID. The companion's getUniqueId2
 * prefers android_id and otherwise uses a UUID kept in shared preferences.
 */
package app.ads

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import java.util.UUID

internal class AdvertisingInfo(
    private val googleAdvertisingId: GoogleAdIdInfo,
    private val amazonAdvertisingId: AmazonAdIdInfo
) {
    /**
     * Read once when the object is built; the match below ignores case.
     */
    private val manufacturer: String = Build.MANUFACTURER

    fun getAdvertisingId(): AdvertisingIDHolder {
        try {
            if ("Amazon".equals(manufacturer, true)) {
                // Amazon devices expose the ID through secure settings
                val contentResolver = amazonAdvertisingId.contentResolver
                var advertisingId: String? = null
                // State stays 1 when the settings cannot be read; only the branch below sets 2 or
                // 3.
                var state = 1
                try {
                    val isLimitAdTracking = Settings.Secure.getInt(contentResolver, "limit_ad_tracking") != 0
                    val id = Settings.Secure.getString(contentResolver, "advertising_id")
                    // For example, limit_ad_tracking 0, a non-zero ID and no restriction give
                    // state 2 with the ID. If any one check fails, the result is state 3 with a
                    // null ID.
                    if (!isLimitAdTracking && id != "00000000-0000-0000-0000-000000000000" && !amazonAdvertisingId.isTrackingRestricted()) {
                        state = 2
                        advertisingId = id
                    } else {
                        state = 3
                    }
                } catch (e: Settings.SettingNotFoundException) {
                    // setting missing: keep the default state
                }
                // A SettingNotFoundException from getInt leaves state 1 and a null ID.
                return AdvertisingIDHolder(state, advertisingId)
            }
            return googleAdvertisingId.fetchAdvertisingId()
        } catch (e: Exception) {
            logWarning("getAdvertisingId error", e)
            // Failures in either branch, including the Google fetch, come here, and the ID is an
            // empty string rather than null.
            return AdvertisingIDHolder(1, "")
        }
    }

    companion object {
        fun getUniqueId2(context: Context, isTrackingLimited: Boolean): String {
            // From Android O on, android_id is never read, so uniqueId2 is null and the
            // preferences path below always runs.
            val uniqueId2 = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                val isLimitAid = try {
                    val applicationInfo = context.packageManager.getApplicationInfo(
                        context.packageName,
                        PackageManager.GET_META_DATA
                    )
                    val value = applicationInfo.metaData["cb.limit.aid"]
                    // Only an Int value of exactly 1 opts out. A string "1", a missing key or a
                    // null metadata bundle gives false, either directly or through the catch.
                    value is Int && value == 1
                } catch (e: Exception) {
                    false
                }

                if (isLimitAid) {
                    null
                } else {
                    val contentResolver = context.contentResolver
                    if (contentResolver != null) {
                        try {
                            Settings.Secure.getString(contentResolver, "android_id")
                        } catch (e: Exception) {
                            null
                        }
                    } else
                        null
                }
            } else {
                null
            }

            // Takes the fallback when the caller limits tracking, android_id is unavailable, or it
            // equals the literal value listed.
            return if (isTrackingLimited || uniqueId2 == null || uniqueId2 == "9774d56d682e549c") {
                val preferences = context.getSharedPreferences("cbPrefs", Context.MODE_PRIVATE)
                if (preferences == null) {
                   // Without preferences, each call returns a new random UUID, so the ID is not
                   // stable.
                   UUID.randomUUID().toString()
                } else {
                    // A new ID is stored only when none was saved before
                    val id = preferences.getString("cbUUID", null) ?: UUID.randomUUID().toString().also { newId ->
                        preferences.edit()?.putString("cbUUID", newId)?.apply()
                    }
                    // apply() writes in the background, so the new ID is returned before it is
                    // saved to disk.
                    id
                }
            } else {
                uniqueId2
            }
        }
    }
}
