/*
 * Volley error callback for a single file download. It prints the stack trace, logs the file name
 * under the Network_Log tag and resumes the waiting coroutine. A failed download therefore reaches
 * the suspended caller as a null result, not as an exception. The kind field selects a branch, but
 * both branches do the same work.
 */
package app.render;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import kotlinx.coroutines.CancellableContinuation;

public final class DownloadErrorListener implements Response.ErrorListener {
    public final ResourceCache owner;
    public final CancellableContinuation continuation;
    public final String fileName;

    public final int kind;

    public DownloadErrorListener(ResourceCache owner, String fileName, CancellableContinuation continuation, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.fileName = fileName;
        this.continuation = continuation;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        switch(kind) {
            case 0:
            default: {
                String tag = "Network_Log";
                volleyError.printStackTrace();
                Log2 logger = this.owner.app.getLogger();
                String message = "file " + this.fileName + "  -dawnload ERROR";
                logger.getClass();
                Log2.logTagged(tag, message);
                CancellableContinuation cont = this.continuation;
                Object result = null;
                // Passing plain null to resumeWith from Java completes the continuation
                // successfully with the value null, not with a failure.
                cont.resumeWith(result);
                return;
            }
            case 1: {
                String tag = "Network_Log";
                volleyError.printStackTrace();
                Log2 logger = this.owner.app.getLogger();
                String message = "file " + this.fileName + "  -dawnload ERROR";
                logger.getClass();
                Log2.logTagged(tag, message);
                CancellableContinuation cont = this.continuation;
                Object result = null;
                cont.resumeWith(result);
                return;
            }
        }

    }
}
