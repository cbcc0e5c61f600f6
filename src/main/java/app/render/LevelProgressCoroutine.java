package app.render;

import velravan.alexey.cinderella3.GameApplicationSDK16;

/**
 * Two-argument coroutine body that builds a LevelCounter for the given app.
 */
public final class LevelProgressCoroutine extends z3.i_2 implements G3.p_2 {
    public final GameApplicationSDK16 app;
    public LevelProgressCoroutine(GameApplicationSDK16 gameApplication, x3.c_2 completion) {
        super(2, completion);
        this.app = gameApplication;
    }
    @Override
    public final x3.c_2 create(Object obj, x3.c_2 completion) {
        // The body keeps no state, so each fresh instance only needs the app.
        return new LevelProgressCoroutine(this.app, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LevelProgressCoroutine) create((R3.y_2) obj, (x3.c_2) obj2)).invokeSuspend(t3.v_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        y3.a_2 interup = y3.a_2.COROUTINE_SUSPENDED;
        t2.b_2.z(obj);
        // Finishes in one step without suspending; the new object is the result.
        return new LevelCounter(this.app);
    }
}
