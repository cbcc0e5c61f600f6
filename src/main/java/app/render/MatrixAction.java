package app.render;

import android.opengl.Matrix;

import app.game.scene.GameScreen;
import app.game.scene.PlayState;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One Function0 class for three separate actions. kind picks the branch and fixes which types
 * target and source must have, otherwise the casts throw ClassCastException.
 */
public final class MatrixAction implements Function0<Object> {


    public final int kind;
    public final Object target;
    public final Object source;


    public MatrixAction(int kind, Object target, Object source) {
        this.kind = kind;
        this.target = target;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
        // Rebuilds the camera projection from the locals left, right, bottom and top,
        // while camera.near and camera.far are the clip planes. Example: fov 0.5, aspect 2 and
        // zoom 1 give left -1, right 1, bottom -0.5 and top 0.5.
        case 0 -> {
            Camera camera = (Camera) this.target;
            ViewState owner = (ViewState) this.source;
            float fov = camera.fovScale;
            float aspect = camera.aspect;
            float left = -fov * aspect;
            float right = fov * aspect;
            float zoom = camera.zoom;
            float bottom = -fov * zoom;
            float top = fov * zoom;
            // In fallback mode bottom and top swap sign, which flips the projection vertically.
            if (owner.usingFallback) {
                bottom *= -1;
                top *= -1;
            }
            ProjectionType projection = camera.projection;
            // Ordinal 0 uses orthoM and ordinal 1 uses frustumM. Any other constant throws.
            int index = projection.ordinal();
            switch (index) {
            case 0 -> Matrix.orthoM(camera.matrix, 0, left, right,
                    bottom, top, camera.near, camera.far);
            case 1 -> Matrix.frustumM(camera.matrix, 0, left, right,
                    bottom, top, camera.near, camera.far);
            default -> throw new NoWhenBranchMatchedException();
            }
            // Clearing dirty means the projection is rebuilt only after a setter marks it again.
            camera.dirty = false;
            return Unit.INSTANCE;
        }
        // Cases 3 and default copy a current counter value into a label.
        case 3 -> {
            ActionNode starsNode = (ActionNode) this.target;
            GameScreen screen = (GameScreen) this.source;
            starsNode.value = screen.engine.renderer.getApp().getLevelCounter().totalStars;
            return Unit.INSTANCE;
        }
        default -> {
            ActionNode starsNode = (ActionNode) this.target;
            PlayState state = (PlayState) this.source;
            starsNode.value = state.engine.renderer.getApp().getLevelCounter().totalStars;
            return Unit.INSTANCE;
        }
        }
    }

}
