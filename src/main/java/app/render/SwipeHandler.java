/*
 * Acts as the drag area that scrolls a LevelScroller, registered both as a button and as a touch
 * listener. onPointer turns drags inside the area into position changes and records recent
 * velocities. register, when not dragging, coasts the scroller with a 0.97 decay and a slight pull
 * toward the nearest whole position. When targetOffset is 0, it cancels all motion.
 */
package app.render;

import android.graphics.PointF;

import java.util.LinkedList;

import app.game.scene.GameScreen;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class SwipeHandler extends Widget implements PointerListener {

    public boolean dragging;
    /**
     * Holds at most three recent drag velocities, oldest first, each dx divided by timeDelta.
     */
    public final LinkedList<Float> velocityHistory;
    public final LevelScroller levelScroller;
    public final DispatchFunction dragHint;

    public SwipeHandler(LevelScroller scroller, GameRenderer renderer) {
        super(scroller.owner.game, renderer);
        LevelContainer container = scroller.owner;
        levelScroller = scroller;
        GlTexture plankTexture = renderer.getWidgets().createPairTexture(2131099778, 2131099779);
        super.addTexture(plankTexture);
        // Being in both lists lets the area receive presses as well as pointer moves from the
        // screen.
        container.game.buttons.add(this);
        container.game.touchListeners.add(this);
        dragHint = new DispatchFunction(this,0);
        velocityHistory = new LinkedList<>();
    }

    @Override
    public final void onPointer(float dx, float dy, PointF newPoint, long timeDelta) {
        LevelContainer container = levelScroller.owner;
        // Moves whose new point lies outside this area are ignored.
        if (hitTest(newPoint.x, newPoint.y)) {
            Float velocity = dx / timeDelta;
            velocityHistory.offer(velocity);
            if (velocityHistory.size() > 3) {
                velocityHistory.removeFirst();
            }
            LevelScroller scroller = container.scroller;
            // The oldest of up to three samples becomes the coasting velocity, so the speed after
            // release lags the latest move by up to two samples.
            Float oldest = (Float) CollectionsKt.firstOrNull(velocityHistory);
            scroller.velocity = oldest != null ? oldest : 0.0f;
            LevelScroller scroller2 = container.scroller;
            float current = scroller2.position;
            // Example: dx 0.1 from position 2 gives 2 - 0.7 = 1.3; the result is clamped between 0
            // and currentLevel, so locked levels cannot be scrolled to.
            float newPosition = Math.min(
                    Math.max(0.0f, current + (-dx) * 7),
                    scroller2.currentLevel);
            scroller2.setPosition(newPosition);
        }
    }

    @Override
    public final void register() {
        super.register();
        LinkedList<Float> history = velocityHistory;
        LevelScroller scroller = levelScroller;
        if (!dragging) {
            history.clear();
            double absVelocity = Math.abs(scroller.velocity);
            // This is the distance to the nearest whole position: 2.3 gives 0.3 and 2.97 gives
            // 0.03.
            float offCenter = Math.abs(((scroller.position + 0.5f) % 1) - 0.5f);
            // Coasting stops only when the speed is near zero and the position is near a whole
            // value at once.
            if (absVelocity < 0.0001
                    && offCenter < 0.05f) {
                scroller.velocity = 0.0f;
            } else {
                // Drift towards the nearest whole position while slowing down.
                float distanceToCenter = (float) Math.rint(scroller.position) - scroller.position;
                // Example: at position 2.3 with velocity 0, a distance of -0.3 gives velocity
                // 0.00000291, which the -7 factor below turns into a move back toward 2.
                scroller.velocity = (scroller.velocity - distanceToCenter * 0.00001f) * 0.97f;
                float maxPosition = scroller.currentLevel;
                float movedPosition = scroller.position + scroller.velocity * (-7) * (scroller.owner.game.engine.midScale);
                float newPos = Math.min(Math.max(0.0f, movedPosition),
                        maxPosition);
                scroller.setPosition(newPos);
            }
        }
        // Checked after the coasting step, so a targetOffset of 0 overrides whatever that step
        // set.
        if (scroller.owner.targetOffset == 0) {
            scroller.velocity = 0.0f;
            history.clear();
        }
    }

    @Override
    public final Function1 getHint() {
        return dragHint;
    }

    /**
     * Presses do nothing; scrolling comes only from onPointer and register.
     */
    @Override
    public final void onPress() {
    }

    @Override
    public final void layout() {
        LevelScroller scroller = levelScroller;
        LevelContainer container = scroller.owner;
        GameScreen screen = container.game;
        float widthRatio = screen.engine.renderer.getWidthRatio();
        if (widthRatio > 1.0f) {
            this.width = 0.5f;
            float scale = screen.engine.wideScale;
            this.height = 0.85f * scale;
            this.centerX = 0.5f;
            // centerY uses the height set just above: offset 0 centres the area at -height/2 and
            // offset 1 at +height/2.
            centerY = -this.height / 2 +
                    container.offset * this.height;
        } else {
            this.centerX = 0.5f;
            float midScale = screen.engine.midScale;
            // With offset 0 the centre sits at -midScale/2, matching the narrow-screen page
            // placement in LevelPage.
            centerY = 2 * midScale * container.offset +
                    -midScale / 2;
            this.width = 0.8f;
            this.height = midScale;
        }
        // Runs last so the base layout uses the size and centre just set.
        super.layout();
    }
}
