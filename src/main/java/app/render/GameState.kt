/*
 * Level phases; GameCore treats Win and GameOver as finished.
 */
package app.render

enum class GameState {
    New, Progress, Pause, Win, GameOver
}
