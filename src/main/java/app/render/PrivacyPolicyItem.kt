package app.render

import android.content.Intent
import android.net.Uri

/**
 * Settings row whose label comes from a string resource; pressing it starts an ACTION_VIEW intent
 * for the privacy page and does nothing while no activity is attached.
 */
class PrivacyPolicyItem(val owner: SettingsScreen): Panel(owner, owner.engine.renderer, owner.engine.renderer.widgets.createText(owner.engine.renderer.app.getString(2131492973))) {
    val privacyIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://game-vendor.example/privacy.html"))

    override fun onPress() {
        owner.engine.renderer.app.activity?.startActivity(privacyIntent)
    }
}
