/*
 * Mutable record of four completion counters with value equality. equals compares all four
 * counters in declaration order, and hashCode folds them with 31 in that same order, so counters
 * that are equal field by field also hash alike. Because the fields are public, changing any
 * counter changes the instance's hash.
 */
package app.ads;

/**
 * Counts how often each video completion callback has fired.
 */
public final class ImpressionCounter {
    public int onVideoCompletedPlayCount;
    public int onRewardedVideoCompletedPlayCount;
    public int impressionNotifyDidCompleteAdPlayCount;
    public int impressionSendVideoCompleteRequestPlayCount;

    /**
     * Fresh instances have every counter at 0, so any two of them are equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImpressionCounter)) {
            return false;
        }
        ImpressionCounter other = (ImpressionCounter) o;
        if (onVideoCompletedPlayCount != other.onVideoCompletedPlayCount) {
            return false;
        }
        if (onRewardedVideoCompletedPlayCount != other.onRewardedVideoCompletedPlayCount) {
            return false;
        }
        if (impressionNotifyDidCompleteAdPlayCount != other.impressionNotifyDidCompleteAdPlayCount) {
            return false;
        }
        return impressionSendVideoCompleteRequestPlayCount == other.impressionSendVideoCompleteRequestPlayCount;
    }

    @Override
    public final int hashCode() {
        // For example, counts 1, 2, 3 and 4 give ((1*31+2)*31+3)*31+4 = 31810, and int overflow
        // wraps silently.
        return ((onVideoCompletedPlayCount * 31 + onRewardedVideoCompletedPlayCount) * 31
                + impressionNotifyDidCompleteAdPlayCount) * 31 + impressionSendVideoCompleteRequestPlayCount;
    }

    @Override
    public final String toString() {
        return new StringBuilder("ImpressionCounter(onVideoCompletedPlayCount=")
                .append(onVideoCompletedPlayCount).append(", onRewardedVideoCompletedPlayCount=").append(onRewardedVideoCompletedPlayCount)
                .append(", impressionNotifyDidCompleteAdPlayCount=").append(impressionNotifyDidCompleteAdPlayCount)
                .append(", impressionSendVideoCompleteRequestPlayCount=").append(impressionSendVideoCompleteRequestPlayCount).append(')').toString();
    }
}
