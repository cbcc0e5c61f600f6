// Stand-in for the zenvovel ad SDK (com.zenvovel.ads), which cannot be had: only the members the game calls.
package com.zenvovel.ads;

import android.content.Context;

public final class AdSettings {
    private AdSettings() {
    }

    public static void setChildDirected(Context context, boolean childDirected) {
    }

    public static void setMaxAdContentRating(Context context, AdContentRating rating) {
    }
}
