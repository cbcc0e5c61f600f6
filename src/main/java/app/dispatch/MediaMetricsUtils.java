/*
 * Static helpers that each make one Android API level 31 platform call. They cover media-metrics
 * player name and version, display rounded corners, notification and job flags, and package
 * checksum requests. Callers must confirm the device runs API 31 or later before calling any of
 * them, because older platforms lack these methods.
 */
package app.dispatch;

import android.app.Notification;
import android.app.job.JobInfo;
import android.content.pm.PackageManager;
import android.media.metrics.PlaybackMetrics;
import android.view.RoundedCorner;
import android.view.WindowInsets;

import com.google.android.gms.internal.ads.zzauf;
import com.google.android.gms.internal.ads.zzayd;

import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;

public abstract class MediaMetricsUtils {
    public static PlaybackMetrics.Builder applyPlayerVersion(PlaybackMetrics.Builder builder) {
        // setPlayerVersion returns the same builder, so this can be chained with applyPlayerName.
        return builder.setPlayerVersion("1.6.1");
    }

    public static PlaybackMetrics.Builder applyPlayerName(PlaybackMetrics.Builder builder) {
        return builder.setPlayerName("AndroidXMedia3");
    }

    public static RoundedCorner topLeftCorner(WindowInsets windowInsets) {
        // Positions 0 to 3 are the platform's top-left, top-right, bottom-right and bottom-left
        // corners. The result is null when the display has no rounded corner at that position.
        return windowInsets.getRoundedCorner(0);
    }

    public static RoundedCorner topRightCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(1);
    }

    public static RoundedCorner bottomRightCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(2);
    }

    public static RoundedCorner bottomLeftCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(3);
    }

    public static void disableAuthentication(Notification.Action.Builder builder) {
        builder.setAuthenticationRequired(false);
    }

    public static void setForegroundBehavior(Notification.Builder builder, int behavior) {
        // behavior goes straight to the platform and must be one of the Notification
        // foreground-service behavior constants.
        builder.setForegroundServiceBehavior(behavior);
    }

    public static void markExpedited(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }

    public static void requestPackageChecksums(PackageManager packageManager, String packageName, ArrayList trustedInstallers, zzauf zzauf) throws PackageManager.NameNotFoundException, CertificateEncodingException {
        // false leaves split APKs out. The fixed mask 8 and the trusted-installer list are passed
        // through unchanged. Results arrive asynchronously on the last argument, which must
        // implement the platform's checksum-ready listener.
        packageManager.requestChecksums(packageName, false, 8, trustedInstallers, zzauf);
    }

    public static void requestPackageChecksumsAlt(PackageManager packageManager, String packageName, ArrayList trustedInstallers, zzayd zzayd) throws PackageManager.NameNotFoundException, CertificateEncodingException {
        // Same request as requestPackageChecksums, differing only in the listener type.
        packageManager.requestChecksums(packageName, false, 8, trustedInstallers, zzayd);
    }
}
