package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16

suspend fun loadR(sdk: GameApplicationSDK16) : MusicVolume {
	// The cast throws if secondaryLoad yields anything but MusicVolume.
	return sdk.secondaryLoad.await() as MusicVolume
}
