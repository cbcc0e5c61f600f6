package app.render;

/**
 * Coroutine body that runs the stored task once per invocation.
 */
public final class DownloadTaskCoroutine extends z3.i_2 implements G3.p_2 {
    public final RateLoadTask task;
    public DownloadTaskCoroutine(RateLoadTask task, x3.c_2 completion) {
        super(2, completion);
        this.task = task;
    }
    @Override
    public final x3.c_2 create(Object value, x3.c_2 completion) {
        return new DownloadTaskCoroutine(task, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DownloadTaskCoroutine) create((R3.y_2) obj, (x3.c_2) obj2)).invokeSuspend(t3.v_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        y3.a_2 interup = y3.a_2.COROUTINE_SUSPENDED;
        t2.b_2.z(obj);
        // Runs the task inline, so the result of call() is the result, and any exception it throws
        // ends the coroutine.
        return task.call();
    }
}
