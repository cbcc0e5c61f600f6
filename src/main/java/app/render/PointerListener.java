package app.render;

import android.graphics.PointF;

/**
 * Receives one pointer event: its coordinates, a point and its time.
 */
public interface PointerListener {
    void onPointer(float x, float y, PointF point, long time);
}
