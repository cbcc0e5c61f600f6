package app.render

class SdkStartCoroutine(

    private val sdk: velravan.alexey.cinderella3.GameApplicationSDK16

) {

    /**
     * Reads initDeferred at call time, not at construction.
     */
    public suspend operator fun invoke(): Any? {
        val deferred = sdk.initDeferred
        return deferred.N()
    }

}
