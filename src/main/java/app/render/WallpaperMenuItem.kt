package app.render

class WallpaperMenuItem(val menu3: SettingsScreen) : Panel(menu3, menu3.engine.renderer, menu3.engine.renderer.widgets.createText(menu3.engine.renderer.app.getString(2131493118))) {

    override fun onPress() {
        val main = menu3.engine
        val app = main.app
        // The click is logged before the chooser is opened.
        app.logger.logDebug("Button_click", "SetWallpaperButton")

        main.app.openWallpaperChooser()
    }
}
