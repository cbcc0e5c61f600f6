/*
 * Keeps nine program slots and three shared arrays for a level scene, filled in one of two ways.
 * The no-argument constructor puts a LazyValue in each slot and leaves the arrays null; three
 * getters unwrap three of those slots. The renderer constructor builds the arrays first and then
 * builds each shader program from the LevelRenderer's renderer. Several of those programs receive
 * the very same array objects.
 */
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
     * The slots are typed Object because, depending on the constructor, they hold either a
     * LazyValue or a built program.
     */
    public final Object splashProgram;
    public final Object groundProgram;
    public final Object oneLightProgram;
    public final Object twoLightProgram;
    public final Object threeLightProgram;
    public final Object eyeDistProgram;
    public final Object ambientLightProgram;
    public final Object particleProgram;
    public final Object levelRenderer;
    /**
     * fadeDistance, splashLists and waveTime are assigned only by the renderer constructor.
     */
    public Object fadeDistance;
    public Serializable splashLists;
    public Serializable waveTime;
    
    /**
     * Sub-model for the primary layer.
     */
    public AppEnvironment getPrimaryModel() {
        // The cast assumes an instance from the no-argument constructor, because only there does
        // this slot hold a LazyValue.
        return (AppEnvironment) ((LazyValue) splashProgram).getValue();
    }
    
    /**
     * Sub-model for the secondary layer.
     */
    public SdkConfigProvider getSecondaryModel() {
        return (SdkConfigProvider) ((LazyValue) groundProgram).getValue();
    }
    
    /**
     * Sub-model for the stroke layer.
     */
    public ChartLayer getStrokeModel() {
        return (ChartLayer) ((LazyValue) ambientLightProgram).getValue();
    }
    
    /**
     * Most slots get a ComponentInitializer that receives this instance and a number, while
     * twoLightProgram and eyeDistProgram use ServiceFactory2 providers.
     */
    public ChartState() {
        this.splashProgram = LazyFactory.lazyOf(new ComponentInitializer(this, 0));
        this.groundProgram = LazyFactory.lazyOf(new ComponentInitializer(this, 1));
        this.oneLightProgram = LazyFactory.lazyOf(new ComponentInitializer(this, 3));
        this.twoLightProgram = LazyFactory.lazyOf(ServiceFactory2.PROVIDER_25);
        this.threeLightProgram = LazyFactory.lazyOf(new ComponentInitializer(this, 2));
        this.eyeDistProgram = LazyFactory.lazyOf(ServiceFactory2.PROVIDER_26);
        this.ambientLightProgram = LazyFactory.lazyOf(new ComponentInitializer(this, 9));
        this.particleProgram = LazyFactory.lazyOf(new ComponentInitializer(this, 5));
        this.levelRenderer = LazyFactory.lazyOf(new ComponentInitializer(this, 4));
    }
    
    public ChartState(LevelRenderer renderer) {
        this.levelRenderer = renderer;
        // The same one-element array, starting at 0, is handed to both wave programs below.
        this.waveTime = new float[]{0};
        // The steps of this span decide how many buffers are added, while sizeOrDefault only sets
        // the list's starting capacity.
        IntSpan range = FailureResults.range(0, renderer.segmentCount);
        // one four-value buffer per segment
        ArrayList<Object> buffer = new ArrayList(CollectionSizes.sizeOrDefault(range, 10));
        Iterator iterator = range.iterator();
        // The iterator is cast to IntSpanIterator to read hasMore and to PrimitiveIntIterator to
        // advance, so it must be both types. The value returned by nextInt is discarded, because
        // only the step count matters.
        while (((IntSpanIterator) iterator).hasMore) {
            ((PrimitiveIntIterator) iterator).nextInt();
            buffer.add(new float[4]);
        }
        // This one-element array is both stored in splashLists and passed to the splash program,
        // while the ground program gets an empty array.
        List[] splashSlots = new List[]{buffer};
        this.splashLists = splashSlots;
        // This single array, holding 50, is also passed to the oneLight, twoLight, threeLight,
        // eyeDist and ambient programs.
        float[] distanceValues = new float[]{50};
        this.fadeDistance = distanceValues;
        // The programs must be built after the fields above, because they read levelRenderer,
        // waveTime and the shared arrays.
        this.splashProgram = new app.render.WaveShaderProgram(((LevelRenderer) this.levelRenderer).renderer, (float[]) this.waveTime, splashSlots, 200);
        this.groundProgram = new app.render.WaveShaderProgram(((LevelRenderer) this.levelRenderer).renderer, (float[]) this.waveTime, new List[0], 216);
        this.oneLightProgram = new app.render.ShaderProgram2(((LevelRenderer) this.levelRenderer).renderer, distanceValues);
        this.twoLightProgram = new app.render.SpotLightShaderProgram2(((LevelRenderer) this.levelRenderer).renderer, distanceValues, 2);
        this.threeLightProgram = new app.render.SpotLightShaderProgram2(((LevelRenderer) this.levelRenderer).renderer, distanceValues, 3);
        this.eyeDistProgram = new app.render.EyeDistShaderProgram(((LevelRenderer) this.levelRenderer).renderer, distanceValues);
        this.ambientLightProgram = new app.render.AmbientLightShaderProgram(((LevelRenderer) this.levelRenderer).renderer, ((LevelRenderer) this.levelRenderer).gravity, distanceValues, ((LevelRenderer) this.levelRenderer).spawnSpacing, ((LevelRenderer) this.levelRenderer).hitRadius);
        this.particleProgram = new app.render.NodeShader(((LevelRenderer) this.levelRenderer).renderer);
    }
}
