package app.ads;

import app.game.scene.LevelRenderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the shader programs of a level scene and the arrays they share.
 */
public final class ChartState {
    
    public final Object primaryLayer;
    public final Object secondaryLayer;
    public final Object gridLayer;
    public final Object leftLayer;
    public final Object rightLayer;
    public final Object fillLayer;
    public final Object strokeLayer;
    public final Object labelLayer;
    /**
     * The LevelRenderer, which all program setup reads.
     */
    public final Object config;
    public Object thresholds;
    public Serializable listsStore;
    public Serializable smoothedValues;
    
    public ChartState(LevelRenderer renderer) {
        this.config = renderer;
        // Both wave programs receive this same array, so a write to element 0 reaches both.
        this.smoothedValues = new float[]{0};
        // one four-value buffer per segment
        ArrayList<Object> buffer = new ArrayList(renderer.segmentCount);
        for (int i = 0; i < renderer.segmentCount; i++) {
            buffer.add(new float[4]);
        }
        // The first wave program gets this buffer, while the second gets an empty array.
        List[] shadowBuffer = new List[]{buffer};
        this.listsStore = shadowBuffer;
        // The array starts at 50. The grid, spot light, eye distance and ambient programs share
        // it, so one change reaches all of them.
        float[] displayModes = new float[]{50};
        this.thresholds = displayModes;
        // The programs must be built after the fields above, because they read config,
        // smoothedValues and the shared arrays.
        this.primaryLayer = new app.render.WaveShaderProgram(((LevelRenderer) this.config).renderer, (float[]) this.smoothedValues, shadowBuffer, 200);
        this.secondaryLayer = new app.render.WaveShaderProgram(((LevelRenderer) this.config).renderer, (float[]) this.smoothedValues, new List[0], 216);
        this.gridLayer = new app.render.SpotLightShaderProgram2(((LevelRenderer) this.config).renderer, displayModes, 1);
        this.leftLayer = new app.render.SpotLightShaderProgram2(((LevelRenderer) this.config).renderer, displayModes, 2);
        this.rightLayer = new app.render.SpotLightShaderProgram2(((LevelRenderer) this.config).renderer, displayModes, 3);
        this.fillLayer = new app.render.EyeDistShaderProgram(((LevelRenderer) this.config).renderer, displayModes);
        // This program also takes gravity, spawn spacing and hit radius from the renderer.
        this.strokeLayer = new app.render.AmbientLightShaderProgram(((LevelRenderer) this.config).renderer, ((LevelRenderer) this.config).gravity, displayModes, ((LevelRenderer) this.config).spawnSpacing, ((LevelRenderer) this.config).hitRadius);
        this.labelLayer = new app.render.NodeShader(((LevelRenderer) this.config).renderer);
    }
}
