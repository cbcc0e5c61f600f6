package app.render;

import android.content.Context;
import android.view.SurfaceHolder;

public final class PreviewSurfaceView extends GameSurfaceView {

    public final GlWallpaperEngine holder;

    public PreviewSurfaceView(GlWallpaperEngine holder, Context context) {
        super(context);
        this.holder = holder;
    }

    /**
     * Returns the engine's surface holder in place of this view's own, so the view uses that
     * surface.
     */
    @Override
    public SurfaceHolder getHolder() {
        return holder.getSurfaceHolder();
    }
}
