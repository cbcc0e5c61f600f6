/*
 * A settings row labelled with a string resource that, when pressed, logs a debug click event and
 * opens the app's wallpaper chooser.
 */
package app.render

class WallpaperMenuItem(val settings: SettingsScreen) : Panel(settings, settings.engine.renderer, settings.engine.renderer.widgets.createText(settings.engine.renderer.app.getString(2131493118))) {

    override fun onPress() {
        val scene = settings.engine
        val app = scene.app
        app.logger.logDebug("Button_click", "SetWallpaperButton")

        scene.app.openWallpaperChooser()
    }
}
