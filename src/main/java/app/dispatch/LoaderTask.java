/*
 * Runnable that holds five argument objects and forwards them, cast to fixed types, to one of two
 * static loaders. Kind 0 goes to n2_2.a, with a Handler third and a WebView fifth. Any other kind
 * goes to the f_2.a loader, with a LoadRequest second. The constructor checks nothing, so the
 * caller must supply objects in the exact order and types the chosen branch casts to, or run()
 * throws ClassCastException.
 */
package app.dispatch;

import android.os.Handler;
import android.webkit.WebView;

import com.inmobi.media.i2_2;
import com.inmobi.media.n2_2;
import com.inmobi.media.o2_2;
import com.vungle.ads.internal.downloader.j_2;
import com.vungle.ads.internal.util.m_2;

public final class LoaderTask implements Runnable {
    public final int kind;
    public final Object fifth;
    public final Object first;
    public final Object fourth;
    public final Object second;
    public final Object third;

    public LoaderTask(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.fifth = obj5;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                n2_2.a((n2_2) this.first, (i2_2) this.second, (Handler) this.third, (o2_2) this.fourth, (WebView) this.fifth);
                return;
            default:
                com.vungle.ads.internal.load.f_2.a((com.vungle.ads.internal.load.e_2) this.first, (loading.LoadRequest) this.second, (m_2) this.third, (j_2) this.fourth, (com.vungle.ads.internal.executor.e_2) this.fifth);
                return;
        }
    }
}
