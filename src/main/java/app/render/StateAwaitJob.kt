/*
 * Suspends the caller until the renderer's loadJob completes.
 */
package app.render

suspend fun stateAwaitJob(renderer: GameRenderer) = renderer.loadJob.join()
