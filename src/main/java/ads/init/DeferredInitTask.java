/*
 * Defers one of two SDK calls until run, so the call can be handed to an executor or another
 * thread. The constructor chosen fixes taskKind and stores the arguments in shared fields whose
 * types differ per kind. run casts them back and calls InMobiSdk.a for kind 0, or d_2.d for any
 * other kind.
 */
package ads.init;

import android.content.Context;

import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.vungle.ads.d_2;
import com.vungle.ads.internal.protos.Sdk$SDKMetric;
import com.vungle.ads.internal.util.k_2;

public final class DeferredInitTask implements Runnable {


    /**
     * Set to 0 by the first constructor and to 1 by the second; run treats every nonzero value as
     * the second kind.
     */
    public final int taskKind;
    /**
     * Holds a Context for kind 0 and a metric for kind 1, so the casts in run hold only if
     * taskKind matches.
     */
    public final Object contextOrMetric;
    public final String stringArg;
    public final Object listenerOrRequest;
    public final long startTime;

    public DeferredInitTask(Context context, String key, SdkInitializationListener listener, long time) {
        this.taskKind = 0;
        this.contextOrMetric = context;
        this.stringArg = key;
        this.listenerOrRequest = listener;
        this.startTime = time;
    }

    public DeferredInitTask(Sdk$SDKMetric.b_2 metric, long time, k_2 request, String key) {
        this.taskKind = 1;
        this.contextOrMetric = metric;
        this.startTime = time;
        this.listenerOrRequest = request;
        this.stringArg = key;
    }

    @Override
    public final void run() {
        switch (taskKind) {
            case 0 -> {
                Context context = (Context) this.contextOrMetric;
                SdkInitializationListener listener = (SdkInitializationListener) this.listenerOrRequest;
                long time = this.startTime;
                InMobiSdk.a(context, this.stringArg, listener, time);
            }
            default -> {
                Sdk$SDKMetric.b_2 metric = (Sdk$SDKMetric.b_2) this.contextOrMetric;
                k_2 request = (k_2) this.listenerOrRequest;
                String key = this.stringArg;
                d_2.d(metric, this.startTime, request, key);
            }
        }
    }
}
