/*
 * Volley request whose result is the raw response body as a byte array, passed unchanged to the
 * listener.
 */
package app.render;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public final class ByteArrayRequest extends Request<byte[]> {
    public final Response.Listener<byte[]> listener;

    public ByteArrayRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(url, errorListener);
        // Caching is off for this request, although parseNetworkResponse still attaches the cache
        // entry parsed from the headers.
        setShouldCache(false);
        this.listener = listener;
    }

    @Override
    protected final void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }

    @Override
    protected final Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        byte[] content = response.data;
        com.android.volley.Cache.Entry cache = HttpHeaderParser.parseCacheHeaders(response);
        return Response.success(content, cache);
    }
}
