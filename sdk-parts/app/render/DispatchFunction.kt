/*
 * Turns one class into many single-argument callbacks. The constructor fixes a payload and an
 * integer kind. Each invoke call casts the payload and the argument to the types that kind
 * expects, then runs that case. Kinds 0 to 4 act on game and rendering objects, and kind 2 runs
 * the full touch pass over every tracked pointer. Kinds 5 to 14 hand both values to outside
 * helpers and return what those return. Kind 15 and the default case build text. A payload or
 * argument of the wrong type for the kind ends in a ClassCastException, so the creator and the
 * caller must agree on the kind.
 */
package app.render

import android.content.SharedPreferences
import android.graphics.PointF
import android.net.Uri
import app.game.scene.Level
import app.game.scene.TouchInputListener
import app.game.scene.TouchInputListenerMappings
import com.ironsource.oh
import com.ironsource.sdk.controller.v_2
import com.zenvovel.ads.AdContentRating
import com.zenvovel.ads.AdSettings
import com.zenvovel.ads.data.DataManager
import com.zenvovel.ads.user.UserGender
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance

/**
 * payload is captured once and reused on every call. kind is only checked by the when in invoke,
 * so any value outside 0 to 15 falls to the default case, and that case needs payload to be an
 * AbstractCollection.
 */
class DispatchFunction(
    val payload: Any?,
    val kind: Int
) : (Any?) -> Any? {
    /**
     * Returns Unit for kinds 0 to 4, the helper's result for kinds 5 to 14, and a String for kind
     * 15 and the default case.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // The argument is cast to Boolean?, so a null argument is accepted and stored as null.
            0 -> {
                (payload as SwipeHandler).dragging = p1 as Boolean?
                return Unit
            }
            1 -> {
                // Rewrites, in place, the first slot of each three-float group in the argument
                // array, based on how far that group's direction lies from the payload's
                // direction.
                val base = payload as Vec3
                val coordinates = p1 as FloatArray
                val origin = Vec3(base)
                origin.normalize()
                // Integer division drops a trailing one or two floats. For example, a size of 8
                // gives 2 groups and leaves indices 6 and 7 untouched.
                val count = coordinates.size / 3
                for (i in 0..<count) {
                    val index = i * 3
                    val point = Vec3(
                        coordinates[index],
                        coordinates[index + 1],
                        coordinates[index + 2]
                    )
                    point.normalize()
                    // If normalize scales both vectors to unit length, their difference has a
                    // length from 0 (same direction) to 2 (opposite directions).
                    point.subtract(origin)
                    // Worked values: length 0 gives 1.6, length 1 gives 1.6 - 0.35 = 1.25, and
                    // length 2 gives 0.9. The second and third slots of each group keep their
                    // input values.
                    coordinates[index] = 1.6f - point.length() * 0.7f / 2
                }
                return Unit
            }
            2 -> {
                // Takes a pointer id. Runs swipe and facing logic for every held pointer,
                // refreshes every HUD button's pressed state, then handles a tap or a press for
                // the given pointer only.
                val listener = payload as TouchInputListener
                val pointerId = p1 as Int
                val width = listener.app.gameEngine.viewWidth()
                val height = listener.app.gameEngine.viewHeight()
                // A zero view size would divide every normalized coordinate by zero, so the whole
                // pass is skipped until both sizes are non-zero.
                if (width != 0 && height != 0) {
                    // Builds one normalized [x, y] pair per held pointer. The map step also has
                    // side effects on the HUD layer and on the girl's facing. Because map is
                    // eager, all of those side effects happen before the button pass below.
                    val points = listener.pointerStates.values
                        .filter { track ->
                            val action = track.last().action
                            // Tracks whose latest action is 1 or 6 are left out, so they neither
                            // swipe nor keep a button pressed.
                            action != 1 && action != 6
                        }
                        .map { track ->
                            val previous = track.getOrNull(track.size - 2)
                            if (previous != null) {
                                val last = track.lastOrNull()
                                if (last != null) {
                                    val elapsed = last.time - previous.time
                                    // Two samples with the same timestamp give no velocity, so no
                                    // swipe is sent for them.
                                    if (elapsed > 0L) {
                                        // dx and dy are the step between the last two samples, as
                                        // fractions of the view size. For example, moving 54 px on
                                        // a 1080 px wide view gives dx = 0.05.
                                        val dx = (last.point.x - previous.point.x) / width.toFloat()
                                        val dy = (last.point.y - previous.point.y) / height.toFloat()
                                        if (dx != 0.0f || dy != 0.0f) {
                                            val position = PointF(
                                                last.point.x / width.toFloat(),
                                                last.point.y / height.toFloat()
                                            )
                                            val screen = listener.app.gameEngine.screenState
                                            // The swipe reaches the HUD layer only while a screen
                                            // state exists and is not finished. The facing logic
                                            // below runs either way.
                                            if (screen != null && !screen.finished) {
                                                listener.app.gameEngine.hud().layer
                                                    ?.onSwipe(dx, dy, position, elapsed)
                                            }
                                            // Only samples newer than both the last direction
                                            // change and sampleWindow before the latest sample
                                            // count. After a flip, the drag is therefore measured
                                            // again from the flip onward.
                                            val recent = track.filter { touch ->
                                                touch.time > maxOf(
                                                    listener.lastDirectionChangeTime,
                                                    last.time - listener.sampleWindow
                                                )
                                            }
                                            val firstRecent = recent.firstOrNull()
                                            if (firstRecent != null) {
                                                // drag is the horizontal travel over that window as
                                                // a fraction of the width. Vertical travel has no
                                                // effect on facing.
                                                val drag = (last.point.x - firstRecent.point.x) / width.toFloat()
                                                // A drag turns the girl only while the level's state
                                                // is LoadState.Progress.
                                                if (listener.app.level().state == LoadState.Progress) {
                                                    val hitState = listener.app.hitState
                                                    // branch numbers of the hit state table
                                                    val branch = if (hitState != null) {
                                                        // Indexing by ordinal needs hitStateBranches to hold
                                                        // an entry for every constant of the hit state enum.
                                                        // A null hit state maps to -1, which matches no
                                                        // branch.
                                                        TouchInputListenerMappings.hitStateBranches[hitState.ordinal]
                                                    } else -1
                                                    // Only branches 1, 4 and 5 let a drag turn the girl.
                                                    // The press handling further down uses branches 1, 2
                                                    // and 3.
                                                    if (branch == 1 || branch == 4 || branch == 5) {
                                                        val isDragRightOrUp = drag > 0.0f
                                                        val level = listener.app.level()
                                                        val girl = level.hero as Level.Girl
                                                        // Path entries are read at the girl's truncated path
                                                        // position and at the position after it. A null
                                                        // entry counts as height 0.
                                                        val endPoint =
                                                            level.path[girl.pathPosition().toInt()]?.height() ?: 0.0f
                                                        val nextPoint =
                                                            level.path[girl.pathPosition().toInt() + 1]?.height() ?: 0.0f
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
                                                                // and the drag must pass the larger threshold.
                                                                if (!(Math.abs(girl.pathPosition() - (girl.pathPosition().toInt() + 1)) + distToNext < 1.05f)) {
                                                                    false
                                                                } else {
                                                                    val farPoint =
                                                                        level.path[girl.pathPosition().toInt() + 2]?.height() ?: 0.0f
                                                                    // Near the next node, the same test uses the segment
                                                                    // from that node to the one after it. This reads an
                                                                    // entry two places past the truncated position.
                                                                    farPoint > nextPoint == isDragRightOrUp
                                                                }
                                                            }
                                                        // A drag that follows the path's slope turns her
                                                        // after 1% of the view width; any other drag needs
                                                        // 20%. For example, on a 1000 px view a 15 px drag
                                                        // is enough only in the first case.
                                                        val magThreshold = if (isExactNodeDrag) 0.01f else 0.2f
                                                        if (Math.abs(drag) > magThreshold) {
                                                            girl.facingRight = isDragRightOrUp
                                                            // Storing this time moves the start of the drag
                                                            // window past the current sample. Any further turn
                                                            // then needs a new drag that crosses the threshold
                                                            // again.
                                                            listener.lastDirectionChangeTime = last.time
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Every held track yields its latest point, whether or not a swipe was
                            // sent for it.
                            val latest = track.last().point
                            floatArrayOf(latest.x / width, latest.y / height)
                        }
                    val app = listener.app
                    val screen = app.gameEngine.screenState
                    // Button states are updated only while a screen state exists and is not
                    // finished.
                    if (screen != null && !screen.finished) {
                        val layer = app.gameEngine.hud().layer
                        if (layer != null) {
                            for (button in layer.buttons) {
                                // A button counts as pressed when any held pointer lies inside it,
                                // so lifting one of two fingers leaves it pressed if the other is
                                // still on it. Every button's callback gets true or false on each
                                // pass.
                                val hit = points.any { point -> button.contains(point[0], point[1]) }
                                button.pressedCallback.invoke(hit)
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
                                    1, 6 -> {
                                        // a short press that barely moved counts as a tap
                                        if (last.time - first.time < 500L) {
                                            val distance = Math.hypot(
                                                (last.point.x - first.point.x).toDouble(),
                                                (last.point.y - first.point.y).toDouble()
                                            ).toFloat()
                                            // The movement allowance is one fiftieth of width plus
                                            // height. For example, a 1080 by 1920 view gives 60
                                            // px, so a press under 500 ms that drifted less than
                                            // that reaches the layer as a tap at normalized
                                            // coordinates.
                                            if (distance < (width + height) / 50.0f) {
                                                val x = last.point.x / width
                                                val y = last.point.y / height
                                                val tapApp = listener.app
                                                val tapScreen = tapApp.gameEngine.screenState
                                                if (tapScreen != null && !tapScreen.finished) {
                                                    tapApp.gameEngine.hud().layer?.onTap(x, y)
                                                }
                                            }
                                        }
                                    }
                                    // Actions 0 and 5 act at the moment of the press, using the
                                    // same branch table. Branches 1 and 2 face the girl toward the
                                    // touched half of the view, and branch 3 flips her facing.
                                    0, 5 -> {
                                        val hitState = listener.app.hitState
                                        val branch = if (hitState != null) {
                                            TouchInputListenerMappings.hitStateBranches[hitState.ordinal]
                                        } else -1
                                        if (branch == 1 || branch == 2) {
                                            val level = listener.app.level()
                                            val girl = level.hero as Level.Girl
                                            // Both branches act only while the level is started
                                            // and not finished.
                                            if (level.isStarted() && !level.isFinished()) {
                                                girl.facingRight =
                                                    last.point.x > listener.app.gameEngine.viewWidth() / 2
                                            }
                                        } else if (branch == 3) {
                                            val level = listener.app.level()
                                            if (level.isStarted() && !level.isFinished()) {
                                                val girl = level.hero as Level.Girl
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
                // Shows a widget as pressed or released by applying the renderer's pressed or
                // normal state to its first node.
                val widget = payload as Widget
                val pressed = p1 as Boolean
                val nodes = widget.nodes
                val context = widget.renderer
                // The first node must be a StateNode or absent. Any other type fails the cast, and
                // an empty list makes this case do nothing.
                val node: Keyframe? = nodes.firstOrNull() as StateNode?
                node?.applyState(if (pressed) context.pressedState else context.normalState)
                return Unit
            }
            4 -> {
                val mapState = payload as LevelMapState
                // Only true resets the scroller; false leaves it as it is. In both cases the view
                // must be a LevelMapView when the argument is true.
                if (p1 as Boolean) {
                    (mapState.view as LevelMapView).scroller.reset()
                }
                return Unit
            }
            5 -> {
                // Kinds 5, 6, 7, 9 and 10 pass the payload together with a
                // SharedPreferences.Editor to an outside helper and return its result unchanged.
                return DataManager.b(payload as Int, p1 as SharedPreferences.Editor)
            }
            6 -> {
                return DataManager.a(payload as UserGender, p1 as SharedPreferences.Editor)
            }
            7 -> {
                return DataManager.c(payload as Set<*>, p1 as SharedPreferences.Editor)
            }
            8 -> {
                // Forwards both values and returns the helper's result. The payload must already
                // be of the type the helper's first parameter expects.
                return v_2.j(payload as v_2, p1 as oh)
            }
            9 -> {
                return AdSettings.e(payload as AdContentRating, p1 as SharedPreferences.Editor)
            }
            10 -> {
                return com.zenvovel.ads.config.a_2.c(
                    payload as com.zenvovel.ads.config.models.a_2,
                    p1 as SharedPreferences.Editor
                )
            }
            11 -> {
                // Kinds 11 to 14 follow the same pattern. Kind 12 is the only one that passes its
                // payload without a cast, so it accepts any payload.
                return com.zenvovel.ads.network.http.b_2.h(payload as Function1<*, *>, p1 as g4.G_2)
            }
            12 -> {
                return com.zenvovel.ads.network.http.b_2.g(payload, p1 as g4.G_2)
            }
            13 -> {
                return com.zenvovel.ads.network.http.c_2.b(payload as g4.h_2, p1 as g4.D_2)
            }
            14 -> {
                return com.zenvovel.ads.uri.a_2.b(payload as Uri, p1 as com.zenvovel.ads.uri.bases.a_2)
            }
            15 -> {
                // Renders one type argument in Kotlin source form. A star projection, which has no
                // variance, gives "*". Otherwise the type text gets the prefix its variance calls
                // for, as in "out String".
                val projection = p1 as KTypeProjection
                val variance = projection.variance
                val type = projection.type
                return if (variance == null) {
                    "*"
                } else {
                    // In Kotlin reflection, only a star projection has a null type, so type is
                    // present here. A TypeReference is printed through asString(true); any other
                    // type is printed through toString.
                    val typeText = (type as? TypeReference)?.asString(true) ?: type.toString()
                    when (variance) {
                        KVariance.INVARIANT -> typeText
                        KVariance.IN -> "in $typeText"
                        KVariance.OUT -> "out $typeText"
                    }
                }
            }
            else -> {
                // Formats one element for a collection's text. It prints "(this Collection)" when
                // the element is the collection itself, so a collection that contains itself does
                // not recurse without end. A null element prints "null".
                return if (p1 === payload as AbstractCollection<*>) {
                    "(this Collection)"
                } else {
                    p1.toString()
                }
            }
        }
    }
}
