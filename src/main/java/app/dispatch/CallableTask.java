/*
 * Callable whose result depends on which constructor built it. The Fd constructor fixes kind 0,
 * and call() returns whatever Fd.a gives for the stored name and config. The WorkRunner
 * constructor fixes kind 1, and call() does a two-step lookup by name through the runner's
 * WorkDatabase.
 */
package app.dispatch;

import androidx.work.impl.WorkDatabase;

import com.inmobi.media.Fd;
import com.inmobi.media.f5;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class CallableTask implements Callable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final String name;

    public CallableTask(work.WorkRunner runner, ArrayList results, String str) {
        this.kind = 1;
        this.first = runner;
        this.second = results;
        this.name = str;
    }

    public CallableTask(Fd fd, String str, f5 config) {
        this.kind = 0;
        this.first = fd;
        this.second = config;
        this.name = str;
    }

    /**
     * first and second hold different types per kind; each constructor fixes kind to match, so the
     * casts below only succeed for the pairing that constructor set up.
     */
    @Override
    public Object call() {
        int i = this.kind;
        String str = this.name;
        Object obj = this.first;
        switch (i) {
            case 0:
                return Fd.a((Fd) obj, str, (f5) this.second);
            default:
                ArrayList list = (ArrayList) this.second;
                WorkDatabase database = ((work.WorkRunner) obj).database;
                support.WorkLookupDao dao = database.j();
                // The caller's list is filled as a side effect before the return value is
                // computed, so it is complete only once call() has returned.
                list.addAll(dao.listFor(str));
                return database.i().find(str);
        }
    }
}
