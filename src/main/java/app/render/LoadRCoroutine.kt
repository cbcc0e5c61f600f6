package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16

suspend fun awaitSecondaryLoad(app: GameApplicationSDK16) : MusicVolume {
	// The cast throws if secondaryLoad yields anything but MusicVolume.
	return app.secondaryLoad.await() as MusicVolume
}
