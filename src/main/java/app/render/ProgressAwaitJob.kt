package app.render

/**
 * Suspends the caller until preloadJob finishes, then returns its result.
 */
suspend fun progressAwaitJob(renderer: GameRenderer) = renderer.preloadJob.join()
