/*
 * Provides shared RGBA colour constants: opaque white, a shared Random, and six palette entries
 * whose lit channels are 2 rather than 1.
 */
package app.render;

import java.util.Random;

public abstract class Colors {
    public static final float[] WHITE = {1.0f, 1.0f, 1.0f,1.0f};
    public static final Random RANDOM = new Random();
    public static final float[][] PALETTE = {
            {2.0f,0,0,1.0f},
            {0,2.0f,0,1.0f},
            {0,0,2.0f,1.0f},
            {2.0f,2.0f,0,1.0f},
            {0,2.0f,2.0f,1.0f},
            {2.0f,0,2.0f,1.0f},
    };
}
