// Stand-in for the zenvovel ad SDK (com.zenvovel.ads), which cannot be had: only the members the game calls.
// initialize reports the SDK ready at once.
package com.zenvovel.ads;

import android.content.Context;

public final class ZenvovelSdk {
    public interface InitializationListener {
        void onInitialized();
    }

    private ZenvovelSdk() {
    }

    public static void initialize(Context context, String appId, InitializationListener listener) {
        System.out.println("zenvovel stand-in: initialized " + appId);
        listener.onInitialized();
    }
}
