package app.render;

import android.content.Context;
import android.view.SurfaceHolder;

public final class PreviewSurfaceView extends GameSurfaceView {

    public final GlWallpaperEngine engine;

    public PreviewSurfaceView(GlWallpaperEngine engine, Context context) {
        super(context);
        this.engine = engine;
        engine.getSurfaceHolder().addCallback(this);
    }

    /**
     * Returns the engine's surface holder in place of this view's own, so the view uses that
     * surface. The view's own holder serves only the superclass constructor, which runs before
     * the engine is set.
     */
    @Override
    public SurfaceHolder getHolder() {
        return engine != null ? engine.getSurfaceHolder() : super.getHolder();
    }
}
