package app.render;

public final class ByteArrayRequest extends t0.g_2 {
    public final t0.i_2 listener;

    public ByteArrayRequest(String url, t0.i_2 listener, t0.h_2 errorListener) {
        super(url, errorListener);
        this.h = false;
        this.listener = listener;
    }

    @Override
    public final void b(Object response) {
        byte[] feed = (byte[])response;
        listener.a(feed);
    }

    @Override
    public final androidx.room.f_2 h(androidx.room.f_2 response) {
        byte[] content = (byte[])response.b;
        t0.a_2 cache = p4.d_2.s(response);
        return new androidx.room.f_2(content, cache);
    }
}
