package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16

class FeedbackScreen(scene: MainScene) : BaseScene(scene) {

    val items = java.util.ArrayList<Widget>()
    val touchTarget = ButtonLayout(this, 1)
    var lastClickTime: kotlin.Long = 0

    init {
        val default = ButtonLayout(this, 2)
        val confirm = ButtonLayout(this, 3)
        val sendBit = ButtonLayout(this, 0)
        val phone = ButtonLayout(this, 4)
        // Only widgets in items are hit-tested in dispatchClick; default and confirm are not
        // added.
        items.add(sendBit)
        items.add(phone)
    }

    /**
     * Every item containing the point gets onPress, so overlapping items all fire, and touchTarget
     * is checked after them.
     */
    override fun dispatchClick(x: kotlin.Float, y: kotlin.Float) {
        super.dispatchClick(x, y)
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            val element = iterator.next()
            val hit = element.hitTest(x, y)
            if (hit) {
                element.onPress()
            }
        }
        val hit = touchTarget.hitTest(x, y)
        if (hit) {
            touchTarget.onPress()
        }
    }

    override fun onExit() {
        // Leaving this screen makes the main menu the screen to return to.
        engine.requestedScreen = engine.menu
    }

    override fun onFrame() {
        Log2.logTagged("TMP", "nextFragment= AskFeedback")
    }

    companion object {

        fun openRatingPage(screen: FeedbackScreen) {
            val engine = screen.engine
            // ignore repeated clicks within two seconds
            if (System.currentTimeMillis() - screen.lastClickTime < 2000) {
                return
            }
            // Stamped before the launch attempt, so even a failing launch blocks retries for the
            // next 2000 ms.
            screen.lastClickTime = System.currentTimeMillis()
            Log2.logEvent("Feedback", "go to market")
            openStorePage(engine.renderer.app, engine.renderer.app.packageName)
        }

        /** Opens the store page of packageName, in the Play Store app when it is installed. */
        fun openStorePage(ctx: GameApplicationSDK16, packageName: String) {
            try {
                val urlString = "market://details?id=" + packageName
                val parsed = android.net.Uri.parse(urlString)
                val actionView = android.content.Intent("android.intent.action.VIEW", parsed)

                // prefer opening the Play Store app directly when it is installed
                val list = ctx.packageManager.queryIntentActivities(actionView, 0)
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val element = iterator.next()
                    val activityInfo = element.activityInfo
                    // The explicit component and launch flags are set only when the Play Store app
                    // resolves the market URI.
                    if (activityInfo.applicationInfo.packageName == "com.android.vending") {
                        val activityInfo2 = element.activityInfo
                        val component = android.content.ComponentName(activityInfo2.applicationInfo.packageName, activityInfo2.name)
                        actionView.addFlags(268435456)
                        actionView.addFlags(2097152)
                        actionView.addFlags(67108864)
                        actionView.setComponent(component)
                        ctx.startActivity(actionView)
                        return
                    }
                }
                // Reached only when no resolved activity belongs to the Play Store package,
                // including when none resolve.
                val urlString2 = "https://play.google.com/store/apps/details?id=" + packageName
                val parsed2 = android.net.Uri.parse(urlString2)
                val actionView2 = android.content.Intent("android.intent.action.VIEW", parsed2)
                actionView2.addFlags(268435456)
                ctx.startActivity(actionView2)
            } catch (e: Throwable) {
                val logger = ctx.logger
                Log2.logThrowable(logger, e)
            }
        }
    }
}
