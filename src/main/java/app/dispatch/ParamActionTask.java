/*
 * Runnable that pairs two objects with a boolean for one of four calls chosen by kind: d7.a,
 * u2_2.c with a name and config, el.g with ad info and a listener, or a controller handler with a
 * string. The first and third constructors fix kind at 0 and 2. The general one takes kind from
 * the caller.
 */
package app.dispatch;

import com.inmobi.media.d7;
import com.inmobi.media.f5;
import com.inmobi.media.f7;
import com.inmobi.media.u2_2;
import com.ironsource.el;
import com.unity3d.mediation.LevelPlayAdInfo;

public final class ParamActionTask implements Runnable {
    public final int kind;
    public final Object first;
    public final boolean flag;
    public final Object second;

    public ParamActionTask(d7 source, f7 payload, boolean z) {
        this.kind = 0;
        this.first = source;
        this.second = payload;
        this.flag = z;
    }

    /**
     * Kind 1 expects a String first and an f5 second. Any kind other than 0, 1 and 2 expects an
     * r_2 handler and a String. Mismatched types throw ClassCastException when run() casts them.
     */
    public ParamActionTask(int i, Object obj, Object obj2, boolean z) {
        this.kind = i;
        this.first = obj;
        this.flag = z;
        this.second = obj2;
    }

    public ParamActionTask(boolean z, LevelPlayAdInfo levelPlayAdInfo, el listener) {
        this.kind = 2;
        this.flag = z;
        this.first = levelPlayAdInfo;
        this.second = listener;
    }

    @Override
    public void run() {
        int i = this.kind;
        boolean z = this.flag;
        Object obj = this.first;
        switch (i) {
            case 0:
                d7.a((d7) obj, (f7) this.second, z);
                return;
            case 1:
                String str = (String) obj;
                f5 config = (f5) this.second;
                u2_2.c(str, z, config);
                return;
            case 2:
                LevelPlayAdInfo levelPlayAdInfo = (LevelPlayAdInfo) obj;
                el listener = (el) this.second;
                // el.g takes the flag first, then the ad info and the listener.
                el.g(z, levelPlayAdInfo, listener);
                return;
            default:
                com.ironsource.sdk.controller.v_2.r_2 handler = (com.ironsource.sdk.controller.v_2.r_2) obj;
                String str2 = (String) this.second;
                com.ironsource.sdk.controller.v_2.r_2.b(handler, z, str2);
                return;
        }
    }
}
