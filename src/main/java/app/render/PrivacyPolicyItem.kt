package app.render

import android.content.Intent
import android.net.Uri

class PrivacyPolicyItem(val owner: SettingsScreen): MenuItem(owner, owner.scene.renderer, owner.scene.renderer.widgets.createText(owner.scene.renderer.app.getString(2131492973))) {
    val privacyIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://game-vendor.example/privacy.html"))

    /**
     * Without an attached activity the press does nothing; the intent is built once per item.
     */
    override fun onPress() {
        owner.scene.renderer.app.activity?.startActivity(privacyIntent)
    }
}
