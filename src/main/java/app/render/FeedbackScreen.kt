/*
 * Holds the feedback screen's widgets and click handling, plus helpers that open the app's store
 * page. A click goes to the base scene first, then to every hit widget in items, and finally to
 * rateImage. Back asks the engine for the menu. openRatingPage drops taps that come too soon after
 * the last accepted one, then hands off to openStorePage.
 */
package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16

class FeedbackScreen(scene: MainScene) : BaseScene(scene) {

    val items = java.util.ArrayList<Widget>()
    val rateImage = ButtonLayout(this, 1)
    /**
     * This is the time in ms of the last accepted openRatingPage call. Starting at 0 lets the
     * first tap through.
     */
    var lastClickTime: kotlin.Long = 0

    init {
        val rateText = ButtonLayout(this, 2)
        val feedbackText = ButtonLayout(this, 3)
        val closeButton = ButtonLayout(this, 0)
        val rateButton = ButtonLayout(this, 4)
        // Only widgets in items are hit-tested in dispatchClick; rateText and feedbackText are not
        // added.
        items.add(closeButton)
        items.add(rateButton)
    }

    /**
     * Every item containing the point gets onPress, so overlapping items all fire, and rateImage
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
        val hit = rateImage.hitTest(x, y)
        if (hit) {
            rateImage.onPress()
        }
    }

    override fun onBack() {
        // Back pops nothing; it only sets the screen the engine is asked to show next.
        engine.requestedScreen = engine.menu
    }

    override fun logShown() {
        Log2.logTagged("TMP", "nextFragment= AskFeedback")
    }

    companion object {

        fun openRatingPage(screen: FeedbackScreen) {
            val engine = screen.engine
            // ignore repeated clicks within two seconds
            if (System.currentTimeMillis() - screen.lastClickTime < 2000) {
                return
            }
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
                    if (activityInfo.applicationInfo.packageName == "com.android.vending") {
                        val activityInfo2 = element.activityInfo
                        val component = android.content.ComponentName(activityInfo2.applicationInfo.packageName, activityInfo2.name)
                        // NEW_TASK is required for startActivity from a non-Activity context. The
                        // other two flags reset an existing store task and clear activities above
                        // the target.
                        actionView.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                        actionView.addFlags(android.content.Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                        actionView.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        actionView.setComponent(component)
                        ctx.startActivity(actionView)
                        return
                    }
                }
                // Without the Play Store app, the https listing opens in whatever handles web
                // links.
                val urlString2 = "https://play.google.com/store/apps/details?id=" + packageName
                val parsed2 = android.net.Uri.parse(urlString2)
                val actionView2 = android.content.Intent("android.intent.action.VIEW", parsed2)
                actionView2.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                ctx.startActivity(actionView2)
            } catch (e: Throwable) {
                val logger = ctx.logger
                Log2.logThrowable(logger, e)
            }
        }
    }
}
