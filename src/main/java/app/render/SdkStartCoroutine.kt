package app.render

class SdkStartCoroutine(

    private val sdk: velravan.alexey.cinderella3.GameApplicationSDK16

) {

    /**
     * Reads initialLoad at call time, not at construction.
     */
    public suspend operator fun invoke(): Any? {
        return sdk.initialLoad.await()
    }

}
