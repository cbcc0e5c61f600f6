package app.render

/**
 * Completes immediately when invoked. The sdk reference is never read.
 */
class SdkWaitCoroutine(private val sdk: velravan.alexey.cinderella3.GameApplicationSDK16) {
    suspend operator fun invoke() {
        // Captures the application but performs no work.
    }
}
