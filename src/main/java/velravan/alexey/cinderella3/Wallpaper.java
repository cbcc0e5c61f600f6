package velravan.alexey.cinderella3;

import android.service.wallpaper.WallpaperService;

import app.render.GlWallpaperEngine;

public class Wallpaper extends WallpaperService {

    public GameApplicationSDK16 getApp() {
        return (GameApplicationSDK16) getApplication();
    }

    @Override
    public Engine onCreateEngine() {
        return new GlWallpaperEngine(this);
    }

    /**
     * Binds an engine to its service, so engines written outside this class can extend it.
     */
    public abstract static class BaseEngine extends WallpaperService.Engine {
        protected BaseEngine(WallpaperService service) {
            service.super();
        }
    }
}
