/*
 * Shows the login string in a frame below boardPanel's centre and opens the keyboard panel when
 * pressed. While the keyboard is active, layout inserts a caret at hintPanel.cursor and hitTest
 * moves that cursor to the touched character. Keys set editing, and the next register relayouts
 * once to pick up the change. The text texture is rebuilt only when the shown string changes.
 */
package app.render

import velravan.alexey.cinderella3.R

class TextInputField(val owner: RateLayout):Widget(owner.context,owner.context.engine.renderer) {
    var editing = false
    /**
     * An empty hint replaces Widget's default press highlight, so pressing leaves the colours
     * unchanged.
     */
    val hintState: (Boolean) -> Any? = { }
    var text:String

    init {
        val screen= owner.context
        val gameRenderer=screen.engine.renderer
        addTexture(gameRenderer.widgets.createTexture(R.drawable.frame))
        text=screen.engine.app.login
        addTextureNode(gameRenderer.widgets.createText(text),true)
        nodes.first().scale = 0.8f
        screen.sceneItems.add(this)
    }

    override fun onPress() {
        owner.hintPanel.active=true
    }

    override fun register() {
        if (editing) {
            layout()
            editing=false
        }
        super.register()
    }

    override fun getHint(): (Boolean) -> Any? {
        return hintState
    }

    override fun layout() {
        val screen=owner.context
        var shown=screen.engine.app.login
        val keyboard=owner.hintPanel
        if (keyboard.active) {
            keyboard.cursor=Math.max(-1, keyboard.cursor)
            owner.hintPanel.cursor=Math.min(shown.length - 1, owner.hintPanel.cursor)
                // show the caret at the cursor position while typing
                shown=shown.substring(0,owner.hintPanel.cursor+1)+"|"+shown.substring(owner.hintPanel.cursor+1,shown.length)
        }else{
            if (shown.length<1) {
                shown = screen.engine.app.getString(R.string.write_email)
            }
        }

        // Replacing the texture only on change avoids making and releasing a text texture on every
        // layout; text holds what is on screen, caret or prompt included, not the login.
        if (shown!=text){
            val oldTexture = nodes[1].texture
            oldTexture?.release()
            nodes[1].texture= renderer.widgets.createText(shown)
            text=shown
        }
        val rateButton=owner.boardPanel
        // Mirrors ActionButton variant 2, which sits 0.2 of boardPanel's width to the left at the
        // same height.
        width=rateButton.width*0.4f
        height=rateButton.height*0.1f
        centerX=rateButton.centerX+rateButton.width*0.2f
        centerY=rateButton.centerY-rateButton.height*0.3f
        super.layout()
    }

    override fun hitTest(x: Float, y: Float): Boolean {
        val hit=super.hitTest(x, y)
        if (hit){
            val keyboard=owner.hintPanel
            val scene=owner.context.engine
            if (keyboard.active){
                val textNode=nodes[1]
                val textTexture=textNode.texture as TextTexture
                val fit=textNode.computeFit()
                // offset/fixScale+0.5 maps the touch to a 0..1 position across the text; with
                // login length 10, a touch at the centre gives index 5, then clamped to -1..9.
                val fixScale=fit.first*width*textTexture.textHeight/textTexture.color
                val offset=x-centerX
                keyboard.cursor=Math.max(-1,((offset/fixScale+0.5f)*scene.app.login.length).toInt().also { keyboard.cursor=it })
                keyboard.cursor=Math.min(scene.app.login.length-1,keyboard.cursor)
                editing=true
            }
        }
        return hit
    }
}
