package app.render;

import android.graphics.PointF;

/**
 * Receives one pointer move: its offset in fractions of the view, the new point and the time
 * since the last sample.
 */
public interface PointerListener {
    void onPointer(float dx, float dy, PointF point, long timeDelta);
}
