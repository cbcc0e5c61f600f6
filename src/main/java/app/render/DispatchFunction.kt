/*
 * Turns one class into many single-argument callbacks: invoke casts the fixed payload and the
 * argument for the chosen kind, runs that case and returns Unit. Kind 0 stores a dragging flag,
 * kind 1 rewrites a coordinate array, and kind 2 runs the touch pass over all tracked pointers.
 * Kind 3 recolours a widget's first node, kind 4 can reset a map panel, and any other kind does
 * nothing. Kind 2 reads the listener's pointer tracks, drives the current HUD screen and its
 * buttons, and turns the girl according to the selected control mode.
 */
package app.render

import android.graphics.PointF
import android.view.MotionEvent
import app.game.scene.TouchInputListener

class DispatchFunction(
    val payload: Any?,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                (payload as SwipeHandler).dragging = p1 as Boolean
                return Unit
            }
            1 -> {
                // Rewrites, in place, the first slot of each three-float group in the argument
                // array, based on how far that group's direction lies from the payload's
                // direction.
                val base = payload as Keyframe
                val coordinates = p1 as FloatArray
                val origin = Keyframe(base)
                origin.normalize()
                // Integer division drops a trailing one or two floats. For example, a size of 7
                // gives 2 groups and leaves index 6 untouched.
                val count = coordinates.size / 3
                for (i in 0..<count) {
                    val index = i * 3
                    val point = Keyframe(
                        coordinates[index],
                        coordinates[index + 1],
                        coordinates[index + 2]
                    )
                    point.normalize()
                    point.subtract(origin)
                    // If normalize gives unit length, the difference length runs from 0 to 2. That
                    // maps to values from 1.6 down to 0.9, e.g. length 1 gives 1.25. The other two
                    // slots are left unchanged.
                    coordinates[index] = 1.6f - point.length() * 0.7f / 2
                }
                return Unit
            }
            2 -> {
                // Takes a pointer id. Runs swipe and facing logic for every held pointer,
                // refreshes the current screen's buttons, then handles a tap or a press for that
                // pointer only.
                val listener = payload as TouchInputListener
                val pointerId = p1 as Int
                // The game engine must be a GameSurface. Its view size and screen are read through
                // it for the whole pass.
                val engine = listener.app.gameEngine as GameSurface
                val width = engine.viewWidth()
                val height = engine.viewHeight()
                // A zero view size would divide every normalized coordinate by zero, so the whole
                // pass is skipped until both sizes are non-zero.
                if (width != 0 && height != 0) {
                    // Builds one normalized [x, y] pair per held pointer. The eager map also sends
                    // pointer steps to the screen and may turn the girl, all before the button
                    // pass below.
                    val points = listener.pointerStates.values
                        .filter { track ->
                            val action = track.last().action
                            // Lifted pointers are left out, so they neither send steps nor keep a
                            // button pressed.
                            action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_POINTER_UP
                        }
                        .map { track ->
                            val previous = track.getOrNull(track.size - 2)
                            if (previous != null) {
                                val last = track.lastOrNull()
                                if (last != null) {
                                    val elapsed = last.time - previous.time
                                    // Two samples with the same timestamp give no velocity, so no
                                    // step is sent for them.
                                    if (elapsed > 0L) {
                                        // dx and dy are the step between the last two samples as
                                        // fractions of the view size. For example, 54 px on a 1080
                                        // px wide view gives dx = 0.05.
                                        val dx = (last.point.x - previous.point.x) / width.toFloat()
                                        val dy = (last.point.y - previous.point.y) / height.toFloat()
                                        if (dx != 0.0f || dy != 0.0f) {
                                            val position = PointF(
                                                last.point.x / width.toFloat(),
                                                last.point.y / height.toFloat()
                                            )
                                            val screen = engine.screen
                                            // The step reaches the current HUD screen whenever a
                                            // screen exists. The facing logic below runs either
                                            // way.
                                            if (screen != null) {
                                                engine.hud().currentScreen
                                                    .onPointer(dx, dy, position, elapsed)
                                            }
                                            // Only samples after both the last direction change
                                            // and gestureTimeout before the latest sample count.
                                            val recent = track.filter { touch ->
                                                touch.time > maxOf(
                                                    listener.lastEventTime,
                                                    last.time - listener.gestureTimeout
                                                )
                                            }
                                            val firstRecent = recent.firstOrNull()
                                            if (firstRecent != null) {
                                                // drag is the horizontal travel over the window as a
                                                // fraction of the width. Vertical travel has no
                                                // effect on facing.
                                                val drag = (last.point.x - firstRecent.point.x) / width.toFloat()
                                                // A drag turns the girl only while the game's state
                                                // is GameState.Progress.
                                                if (listener.app.game.state == GameState.Progress) {
                                                    val controlMode = listener.app.selectedControlMode
                                                    // Only the swipes and buttonsAndSwipes modes let a
                                                    // drag turn the girl.
                                                    if (controlMode == ControlMode.swipes || controlMode == ControlMode.buttonsAndSwipes) {
                                                        val isDragRightOrUp = drag > 0.0f
                                                        val level = listener.app.game
                                                        val girl = level.girl
                                                        val endPoint =
                                                            level.path[girl.pathPosition().toInt()]?.z() ?: 0.0f
                                                        val nextPoint =
                                                            level.path[girl.pathPosition().toInt() + 1]?.z() ?: 0.0f
                                                        val distToEnd = Math.abs(girl.height() - endPoint)
                                                        val isExactNodeDrag =
                                                            if (Math.abs(girl.pathPosition() - girl.pathPosition().toInt()) + distToEnd < 1.05f) {
                                                                // The > comparison binds before ==. So this is true
                                                                // when the drag direction matches whether the next
                                                                // node is higher than the current one.
                                                                nextPoint > endPoint == isDragRightOrUp
                                                            } else {
                                                                val distToNext = Math.abs(girl.height() - nextPoint)
                                                                // If she is near neither node, the result is false
                                                                // and the larger threshold applies.
                                                                if (!(Math.abs(girl.pathPosition() - (girl.pathPosition().toInt() + 1)) + distToNext < 1.05f)) {
                                                                    false
                                                                } else {
                                                                    val farPoint =
                                                                        level.path[girl.pathPosition().toInt() + 2]?.z() ?: 0.0f
                                                                    farPoint > nextPoint == isDragRightOrUp
                                                                }
                                                            }
                                                        // A drag that follows the slope turns her after 1%
                                                        // of the view width; any other drag needs 20%. For
                                                        // example, on a 1000 px view a 15 px drag only
                                                        // passes in the first case.
                                                        val magThreshold = if (isExactNodeDrag) 0.01f else 0.2f
                                                        if (Math.abs(drag) > magThreshold) {
                                                            girl.facingRight = isDragRightOrUp
                                                            // Moving lastEventTime to this sample restarts the
                                                            // drag window. A further turn then needs a new drag
                                                            // past the threshold.
                                                            listener.lastEventTime = last.time
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Every held track yields its latest point, whether or not a step was
                            // sent for it.
                            val latest = track.last().point
                            floatArrayOf(latest.x / width, latest.y / height)
                        }
                    val screen = engine.screen
                    // Button states are refreshed only while a screen exists, and only against the
                    // current screen's buttons.
                    if (screen != null) {
                        val layer = engine.hud().currentScreen
                        run {
                            for (button in layer.buttons) {
                                // A button counts as pressed when any held pointer lies inside it.
                                // The callback from getHint gets true or false for every button on
                                // each pass.
                                val hit = points.any { point -> button.hitTest(point[0], point[1]) }
                                button.getHint().invoke(hit)
                            }
                        }
                    }
                    // The rest of the pass handles only the pointer whose id was passed in. An
                    // unknown id skips it.
                    val track = listener.pointerStates[pointerId]
                    if (track != null) {
                        val last = track.lastOrNull()
                        if (last != null) {
                            val first = track.firstOrNull()
                            if (first != null) {
                                when (last.action) {
                                    MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                                        // a short press that barely moved counts as a tap
                                        if (last.time - first.time < 500L) {
                                            val distance = Math.hypot(
                                                (last.point.x - first.point.x).toDouble(),
                                                (last.point.y - first.point.y).toDouble()
                                            ).toFloat()
                                            // The movement allowance is one fiftieth of width plus
                                            // height. For example, 1080 by 1920 gives 60 px, and
                                            // the tap is sent to the current screen in normalized
                                            // coordinates.
                                            if (distance < (width + height) / 50.0f) {
                                                val x = last.point.x / width
                                                val y = last.point.y / height
                                                val tapScreen = engine.screen
                                                if (tapScreen != null) {
                                                    engine.hud().currentScreen.dispatchClick(x, y)
                                                }
                                            }
                                        }
                                    }
                                    // The button modes face the girl toward the touched half of
                                    // the view; taptap flips her facing. Both apply only while
                                    // the level is started and not finished.
                                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                                        val controlMode = listener.app.selectedControlMode
                                        // buttonsAndSwipes appears both here and in the drag
                                        // check. In that mode, a press and a later drag can both
                                        // set the facing.
                                        if (controlMode == ControlMode.buttons || controlMode == ControlMode.buttonsAndSwipes) {
                                            val level = listener.app.game
                                            val girl = level.girl
                                            if (level.isStarted() && !level.isFinished()) {
                                                girl.facingRight =
                                                    last.point.x > engine.viewWidth() / 2
                                            }
                                        } else if (controlMode == ControlMode.taptap) {
                                            val level = listener.app.game
                                            if (level.isStarted() && !level.isFinished()) {
                                                val girl = level.girl
                                                // Each press flips the facing once, whichever half
                                                // of the view it lands on.
                                                girl.facingRight = !girl.facingRight
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return Unit
            }
            3 -> {
                val widget = payload as Widget
                val pressed = p1 as Boolean
                val nodes = widget.nodes
                val gameRenderer = widget.renderer
                // Only the first node changes colour, and an empty list does nothing.
                val node = nodes.firstOrNull()
                // A pressed widget gets the renderer's highlightColor and a released one its
                // overlayColor, each assigned through clone().
                node?.color = (if (pressed) gameRenderer.highlightColor else gameRenderer.overlayColor).clone()
                return Unit
            }
            4 -> {
                val mapState = payload as LevelMapState
                if (p1 as Boolean) {
                    // Only true resets the map panel; false leaves it unchanged.
                    mapState.mapPanel.reset()
                }
                return Unit
            }
            else -> {
                // Kinds other than 0 to 4 accept any payload and argument and return Unit without
                // acting.
                return Unit
            }
        }
    }
}
