package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16

suspend fun loadR(sdk: GameApplicationSDK16) : MusicVolume {
	// The cast throws if loadRJob yields anything but MusicVolume.
	sdk.musicPlayer =  sdk.loadRJob.await() as MusicVolume
	return sdk.musicPlayer!!
}
