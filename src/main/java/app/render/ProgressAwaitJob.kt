package app.render

/**
 * Suspends the caller until updateJob finishes, then returns its result.
 */
suspend fun progressAwaitJob(renderer: GameRenderer) = renderer.updateJob.join()
