/*
 * Turns a Bitmap produced in the background into a texture. allocateArray first starts a load
 * through bitmapFactory, which must return a Future of a Bitmap. Later calls upload the finished
 * bitmap, and any call returns null while nothing is ready. A finished result that is null or
 * already recycled starts a fresh load, so the texture can be rebuilt after its bitmap is gone.
 */
package app.render;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function0;

import java.util.concurrent.Future;

public abstract class AsyncBitmapTexture extends GlTexture {
    public final Function0 bitmapFactory;
    public final boolean autoRecycle = true;

    public AsyncBitmapTexture(ElementFactory factory, Function0 bitmapFactory, int minFilter, int magFilter, int wrapS, int wrapT) {
        super(factory, minFilter, magFilter, wrapS, wrapT);
        this.bitmapFactory = bitmapFactory;
    }

    public Future pendingBitmap;

    @Override
    public final int[] allocateArray() {
        try {
            if (this.pendingBitmap == null) {
                this.pendingBitmap = (Future) this.bitmapFactory.invoke();
            } else {
                Future current = this.pendingBitmap;
                if (current != null && current.isDone()) {
                    Future finished = this.pendingBitmap;
                    if (finished != null) {
                        Bitmap previous = (Bitmap) finished.get();
                        // A null bitmap, or one recycled since the last upload, triggers a new
                        // load; if that Future is not done yet, this call returns null below.
                        if ((previous == null || previous.isRecycled()) == true) {
                            this.pendingBitmap = (Future) this.bitmapFactory.invoke();
                        }
                    } else {
                        this.pendingBitmap = (Future) this.bitmapFactory.invoke();
                    }
                }
            }

            Future loading = this.pendingBitmap;
            if (loading != null) {
                if (loading.isDone()) {
                    Future ready = this.pendingBitmap;
                    if (ready != null) {
                        Bitmap bitmap = (Bitmap) ready.get();
                        if (bitmap != null) {
                            return this.uploadBitmap(bitmap, this.autoRecycle);
                        }
                    }
                }
            }
            return null;
        } catch (Throwable thrown) {
            // A failure from get() leaves pendingBitmap holding the same finished Future, so every
            // later call throws the same exception again.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions from Future.get() without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
