/*
 * Maps a fixed integer kind to one behaviour behind invoke. The behaviours are spot-light and
 * drop-wave GLSL text, flattening packed vectors into shading values, or stepping a scene node.
 * Kinds with no case of their own fall to default, which requires a Boolean argument.
 */
package app.render;

import android.opengl.Matrix;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ShaderSourceFactory implements Function1<Object, Object> {
    public final int kind;
    public ShaderSourceFactory(int kind) {
        this.kind =kind;
    }
    @Override
    public final Object invoke(Object p1) {
        switch(kind){
            case 1:case 3:case 5:
                return uniformLines((Integer) p1);
            case 2:case 4:case 6:
                return spotLightLine((Integer) p1);
            case 7:
                // The argument is concatenated as text; for example, 3 gives " uniform  vec3
                // drop_xy_power3;\n", and kind 8 uses the same index in its wave term.
                return " uniform  vec3 drop_xy_power" + p1 + ";\n";
            case 8:
                return "+wave(vPosition.xy,drop_xy_power" + p1 + ")";
            case 20:
                float[] data = (float[])p1;
                final Keyframe start = new Keyframe(0.6f, 1.0f * -1.0f, -0.2f);
                final Keyframe lightVector = new Keyframe(start);
                lightVector.normalize();
                final int count = data.length / 3;
                // The update clause zeroes z of the triple just handled; count rounds down, so
                // trailing floats that do not form a full triple are left untouched.
                for (int i = 0; i < count; data[i * 3 + 2] = 0.0f, ++i) {
                    final int base = i * 3;
                    final Keyframe vertexNormal = new Keyframe(data[base + 0], data[base + 1], data[base + 2]);
                    vertexNormal.normalize();
                    vertexNormal.add(lightVector);
                    // x = 2 - 0.45 * length of the summed vector: length 2 gives 1.1 and length 0
                    // gives 2.0.
                    data[base + 0] = 2.0f - vertexNormal.length() * 0.9f / 2;
                    data[base + 1] = 0.0f;
                }
                return Unit.INSTANCE;
            case 21:
                final SceneNode particle = (SceneNode) p1;
                final float progress = particle.progress;
                final float newProgress = progress + 0.01f;
                particle.progress = newProgress;

                float factor = 0.6f;
                float distance = Math.abs(newProgress - 0.2f);
                float closeness = 1.0f - distance;
                // For new progress p, returns (1 - |p - 0.2|) * p * 0.6 boxed as Float; p = 0.2
                // gives 0.12.
                final float result = (closeness * newProgress * factor);
                return result;
            case 22:
                final SceneNode node = (SceneNode) p1;
                final Keyframe keyframe = node.blendTo;
                final float[] modelMatrix = node.modelMatrix;
                if (keyframe != null) {
                    final float[] offset = keyframe.values;
                    Matrix.translateM(modelMatrix, 0, offset[0], offset[1], offset[2]);
                    Matrix.scaleM(modelMatrix, 0, 1.06f, 1.06f, 1.06f);
                    // translateM and scaleM multiply into the existing matrix, and the offset then
                    // moves 0.005 further along negative z for the next call.
                    keyframe.add(new Keyframe(0.0f, 0.0f, -0.005f));
                }
                return Unit.INSTANCE;
            default:
                ((Boolean) p1).booleanValue();
                return Unit.INSTANCE;
        }
    }

    public String spotLightLine(int index) {
        final StringBuilder sb = new StringBuilder();
        sb.append("vertexColor.rgb+=");
        String name = "vertexSpotLight_RGBA";
        String suffix1 = ".rgb*(max(0.0,1.0 - length(vertexSpotLight_xyzDist";
        sb.append(name);
        sb.append(index);
        sb.append(suffix1);
        sb.append(index);
        sb.append(".xyz - vertexPosition.xyz)/vertexSpotLight_xyzDist");
        sb.append(index);
        sb.append(".a)*vertexSpotLight_RGBA");
        sb.append(index);
        sb.append(".a);\n");
        return sb.toString();
    }

    /**
     * Declares the two uniforms spotLightLine reads for the same index; index 2 yields
     * vertexSpotLight_RGBA2 and vertexSpotLight_xyzDist2.
     */
    public String uniformLines(int index) {
        String sb;
        sb = " uniform lowp vec4 vertexSpotLight_RGBA";

        sb+=index+";\n";
        sb+= " uniform lowp vec4 vertexSpotLight_xyzDist";
        sb+=(index)+";\n";
        return sb;
    }
}
