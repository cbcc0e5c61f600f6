package app.render;

import velravan.alexey.cinderella3.GameApplicationSDK16;

/**
 * Two-argument coroutine body producing a ResourceCache for the given app.
 */
public final class ResultCoroutine extends z3.i_2 implements G3.p_2 {
    public final GameApplicationSDK16 app;
    public ResultCoroutine(GameApplicationSDK16 gameApplication, x3.c_2 completion) {
        super(2, completion);
        this.app = gameApplication;
    }
    @Override
    public final x3.c_2 create(Object value, x3.c_2 completion) {
        // The body keeps no state, so each fresh instance only needs the app.
        return new ResultCoroutine(this.app, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResultCoroutine) create((R3.y_2) obj, (x3.c_2) obj2)).invokeSuspend(t3.v_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        y3.a_2 interup = y3.a_2.COROUTINE_SUSPENDED;
        t2.b_2.z(obj);
        // Completes without suspending; the new ResourceCache is the result.
        return new ResourceCache(this.app);
    }
}
