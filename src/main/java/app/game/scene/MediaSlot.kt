/*
 * Adds nothing to MusicVolume; it only fixes the constructor's application type.
 */
package app.game.scene

import app.render.MusicVolume
import velravan.alexey.cinderella3.GameApplicationSDK16

class MediaSlot(app: GameApplicationSDK16) : MusicVolume(app)
