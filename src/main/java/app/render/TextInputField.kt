package app.render

import velravan.alexey.cinderella3.R

/**
 * nodes[0] is the frame and nodes[1] the login text. layout replaces nodes[1]'s texture.
 */
class TextInputField(val owner: RateLayout):Widget(owner.context,owner.context.engine.renderer) {
    var editing = false
    val hintState: (Boolean) -> Any? = { }
    var text:String

    init {
        val zm= owner.context
        val a=zm.engine.renderer
        addTexture(a.widgets.createTexture(R.drawable.frame))
        text=zm.engine.app.login
        addTextureNode(a.widgets.createText(text),true)
        (nodes.first() as SpriteNode).scale = 0.8f
        // Joins sceneItems directly, since it never calls initBase and so is not in the scene's
        // buttons.
        zm.sceneItems.add(this)
    }

    override fun onPress() {
        owner.hintPanel.active=true
    }

    override fun register() {
        // hitTest sets editing after moving the cursor. The next register redraws the caret once
        // and clears the flag.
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
        val m=owner.context
        var s=m.engine.app.login
        val k=owner.hintPanel
        if (k.active) {
            k.cursor=Math.max(-1, k.cursor)
            // Cursor is clamped to -1..length-1, and -1 puts the caret before the first character.
            // For "abc", cursor 5 becomes 2 and shows "abc|".
            owner.hintPanel.cursor=Math.min(s.length - 1, owner.hintPanel.cursor)
                // show the caret at the cursor position while typing
                s=s.substring(0,owner.hintPanel.cursor+1)+"|"+s.substring(owner.hintPanel.cursor+1,s.length)
        }else{
            // An empty login shows the write_email prompt, but only while the hint panel is
            // closed.
            if (s.length<1) {
                s = m.engine.app.getString(R.string.write_email)
            }
        }

        // The text texture is rebuilt only when the displayed string changes. The old one is freed
        // first.
        if (s!=text){
            val b = (nodes[1] as SpriteNode).texture
            b?.release()
            (nodes[1] as SpriteNode).texture= renderer.widgets.createText(s)
            text=s
        }
        val e=owner.rateA
        width=e.width*0.4f
        height=e.height*0.1f
        centerX=e.centerX+e.width*0.2f
        centerY=e.centerY-e.height*0.3f
        super.layout()
    }

    override fun hitTest(f: Float, f1: Float): Boolean {
        val b=super.hitTest(f, f1)
        if (b){
            val k=owner.hintPanel
            val a=owner.context.engine
            if (k.active){
                val n=nodes[1] as SpriteNode
                val c=n.texture as TextTexture
                val g=n.computeFit()
                val fixScale=g.first*width*c.height2/c.width2
                val p=f-centerX
                // Offset from centre over the text's screen width, plus 0.5, gives a 0..1 position
                // that is scaled to a character index. With 10 characters, a tap at the centre
                // gives 5. The result is clamped to -1..length-1.
                k.cursor=Math.max(-1,((p/fixScale+0.5f)*a.app.login.length).toInt().also { k.cursor=it })
                k.cursor=Math.min(a.app.login.length-1,k.cursor)
                editing=true
            }
        }
        return b
    }
}
