package app.ads;

import app.collections.CollectionSizes;
import app.collections.PrimitiveIntIterator;
import app.game.scene.LevelRenderer;
import app.lazy.LazyValue;
import app.ranges.IntSpan;
import app.ranges.IntSpanIterator;
import app.support.FailureResults;
import app.support.LazyFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds a set of layers. The no-argument constructor creates them lazily;
 * the renderer constructor builds the shader programs directly.
 */
public final class ChartState {
    
    /**
     * The no-argument constructor fills each layer field with a LazyValue, and the renderer
     * constructor fills it with a built program. The getters below cast to LazyValue.
     */
    public final Object primaryLayer;
    public final Object secondaryLayer;
    public final Object gridLayer;
    public final Object leftLayer;
    public final Object rightLayer;
    public final Object fillLayer;
    public final Object strokeLayer;
    public final Object labelLayer;
    /**
     * This is a lazy value in the first constructor and the LevelRenderer in the second, which all
     * program setup reads.
     */
    public final Object config;
    /**
     * Only the renderer constructor sets these three fields, and otherwise they stay null.
     */
    public Object thresholds;
    public Serializable listsStore;
    public Serializable smoothedValues;
    
    /**
     * Sub-model for the primary layer.
     */
    public AppEnvironment getPrimaryModel() {
        return (AppEnvironment) ((LazyValue) primaryLayer).getValue();
    }
    
    /**
     * Sub-model for the secondary layer.
     */
    public SdkConfigProvider getSecondaryModel() {
        return (SdkConfigProvider) ((LazyValue) secondaryLayer).getValue();
    }
    
    /**
     * Sub-model for the stroke layer.
     */
    public ChartLayer getStrokeModel() {
        return (ChartLayer) ((LazyValue) strokeLayer).getValue();
    }
    
    public ChartState() {
        this.primaryLayer = LazyFactory.lazyOf(new ComponentInitializer(this, 0));
        this.secondaryLayer = LazyFactory.lazyOf(new ComponentInitializer(this, 1));
        this.gridLayer = LazyFactory.lazyOf(new ComponentInitializer(this, 3));
        // Two layers use shared providers instead of initializers bound to this state.
        this.leftLayer = LazyFactory.lazyOf(ServiceFactory2.PROVIDER_25);
        this.rightLayer = LazyFactory.lazyOf(new ComponentInitializer(this, 2));
        this.fillLayer = LazyFactory.lazyOf(ServiceFactory2.PROVIDER_26);
        this.strokeLayer = LazyFactory.lazyOf(new ComponentInitializer(this, 9));
        this.labelLayer = LazyFactory.lazyOf(new ComponentInitializer(this, 5));
        this.config = LazyFactory.lazyOf(new ComponentInitializer(this, 4));
    }
    
    public ChartState(LevelRenderer renderer) {
        this.config = renderer;
        // Both wave programs receive this same array, so a write to element 0 reaches both.
        this.smoothedValues = new float[]{0};
        IntSpan range = FailureResults.range(0, renderer.segmentCount);
        // one four-value buffer per segment
        ArrayList<Object> buffer = new ArrayList(CollectionSizes.sizeOrDefault(range, 10));
        Iterator iterator = range.iterator();
        while (((IntSpanIterator) iterator).hasMore) {
            ((PrimitiveIntIterator) iterator).nextInt();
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
        this.gridLayer = new app.render.ShaderProgram2(((LevelRenderer) this.config).renderer, displayModes);
        this.leftLayer = new app.render.SpotLightShaderProgram2(((LevelRenderer) this.config).renderer, displayModes, 2);
        this.rightLayer = new app.render.SpotLightShaderProgram2(((LevelRenderer) this.config).renderer, displayModes, 3);
        this.fillLayer = new app.render.EyeDistShaderProgram(((LevelRenderer) this.config).renderer, displayModes);
        // This program also takes gravity, spawn spacing and hit radius from the renderer.
        this.strokeLayer = new app.render.AmbientLightShaderProgram(((LevelRenderer) this.config).renderer, ((LevelRenderer) this.config).gravity, displayModes, ((LevelRenderer) this.config).spawnSpacing, ((LevelRenderer) this.config).hitRadius);
        this.labelLayer = new app.render.NodeShader(((LevelRenderer) this.config).renderer);
    }
}
