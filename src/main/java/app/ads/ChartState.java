/*
 * Builds the shader programs of one level scene from a LevelRenderer and wires them to three small
 * arrays it owns. The constructor creates the wave time, the per-segment splash buffers and the
 * fade distance first. It then builds every program from the LevelRenderer's renderer, passing the
 * same array objects to several programs.
 */
package app.ads;

import app.game.scene.LevelRenderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the shader programs of a level scene and the arrays they share.
 */
public final class ChartState {
    
    /**
     * The slots are typed Object, so callers cast them to the concrete program class.
     */
    public final Object splashProgram;
    public final Object groundProgram;
    public final Object oneLightProgram;
    public final Object twoLightProgram;
    public final Object threeLightProgram;
    public final Object eyeDistProgram;
    public final Object ambientLightProgram;
    public final Object particleProgram;
    /**
     * The LevelRenderer, which all program setup reads.
     */
    public final Object levelRenderer;
    public Object fadeDistance;
    public Serializable splashLists;
    public Serializable waveTime;
    
    public ChartState(LevelRenderer renderer) {
        this.levelRenderer = renderer;
        this.waveTime = new float[]{0};
        // one four-value buffer per segment
        ArrayList<Object> buffer = new ArrayList(renderer.segmentCount);
        for (int i = 0; i < renderer.segmentCount; i++) {
            buffer.add(new float[4]);
        }
        List[] splashSlots = new List[]{buffer};
        this.splashLists = splashSlots;
        // This one float[1] holding 50 goes to all five light and distance programs, and it is the
        // same object that fadeDistance refers to.
        float[] distanceValues = new float[]{50};
        this.fadeDistance = distanceValues;
        // The programs must be built after the fields above, because they read levelRenderer,
        // waveTime and the shared arrays.
        this.splashProgram = new app.render.WaveShaderProgram(((LevelRenderer) this.levelRenderer).renderer, (float[]) this.waveTime, splashSlots, 200);
        this.groundProgram = new app.render.WaveShaderProgram(((LevelRenderer) this.levelRenderer).renderer, (float[]) this.waveTime, new List[0], 216);
        // The final argument, 1, 2 or 3, is the only difference between the three spot light
        // programs.
        this.oneLightProgram = new app.render.SpotLightShaderProgram2(((LevelRenderer) this.levelRenderer).renderer, distanceValues, 1);
        this.twoLightProgram = new app.render.SpotLightShaderProgram2(((LevelRenderer) this.levelRenderer).renderer, distanceValues, 2);
        this.threeLightProgram = new app.render.SpotLightShaderProgram2(((LevelRenderer) this.levelRenderer).renderer, distanceValues, 3);
        this.eyeDistProgram = new app.render.EyeDistShaderProgram(((LevelRenderer) this.levelRenderer).renderer, distanceValues);
        this.ambientLightProgram = new app.render.AmbientLightShaderProgram(((LevelRenderer) this.levelRenderer).renderer, ((LevelRenderer) this.levelRenderer).gravity, distanceValues, ((LevelRenderer) this.levelRenderer).spawnSpacing, ((LevelRenderer) this.levelRenderer).hitRadius);
        this.particleProgram = new app.render.NodeShader(((LevelRenderer) this.levelRenderer).renderer);
    }
}
