package app.render

import velravan.alexey.cinderella3.R
import java.util.Locale

/**
 * index is the row in keyboardState.rows and column the position within that row.
 */
class KeyButton(val keyboardState: HintPanel, val key: String, val index:Int, val column:Int) : Widget(keyboardState.owner.context, keyboardState.owner.context.engine.renderer) {
    val normalTexture: GlTexture
    val activeTexture: GlTexture

    init{
        val a=keyboardState.owner.context.engine.renderer
        // special keys are recognised by reference, not by content
        if (key===keyboardState.deleteKey){
            activeTexture=a.widgets.createTexture(R.drawable.down)
            normalTexture=activeTexture
        }else if (key===keyboardState.shiftKey) {
            activeTexture = a.widgets.createTexture(R.drawable.shift)
            normalTexture = activeTexture
        }else{
            // The uppercase texture is shown while shift is on.
            activeTexture = a.widgets.createText(key.uppercase(Locale.ROOT), a.textureSize*4)
            normalTexture = a.widgets.createText(key, a.textureSize*4)
        }
            addTexture(a.widgets.createTexture(R.drawable.frame))
            addTextureNode(normalTexture,true)
    }

    override fun onPress(){
        val k=keyboardState
        val s=k.owner.context.engine.app.login
        k.cursor=Math.max(-1,k.cursor)
        // Cursor is clamped to -1..length-1 against the stored login before any edit.
        k.cursor=Math.min(s.length-1,k.cursor)
        if (key===k.enterKey){
            k.active=false
            k.owner.loginField.editing=true
        }else if (key===keyboardState.deleteKey) {
            if (k.cursor > -1) {
                // Removes the character at the cursor and moves left. "abcd" with cursor 1 becomes
                // "acd" with cursor 0. At -1 nothing is deleted.
                k.owner.context.engine.app.preferences.writeValue(s.substring(0, k.cursor)+s.substring(k.cursor+1,s.length), "login")
                k.cursor -= 1
            }
        }else if (key === k.shiftKey) {
            k.shiftOn=!k.shiftOn
            k.owner.hintPanel.refresh()
        } else {
            // Typing stops once the login exceeds 15 characters, so it grows to at most 16. This
            // return also skips marking loginField for editing.
            if (s.length>15){
                return
            }
            // Inserts after the cursor and saves straight to the "login" preference.
            k.owner.context.engine.app.preferences.writeValue(s.substring(0,k.cursor+1)+(if (k.shiftOn) key.uppercase(Locale.getDefault()) else key)+s.substring(k.cursor+1,s.length),"login")
            k.owner.hintPanel.cursor +=1
            // Shift is one-shot and clears after a single character.
            if (k.shiftOn) {
                k.shiftOn = false
                k.owner.hintPanel.refresh()
            }
        }
        k.owner.loginField.editing=true
    }

    override fun register(){
        if (!keyboardState.active){
            return
        }
        super.register()
    }

    override fun layout(){
        val k=keyboardState
        // Keys in a row share the width equally. With 10 keys, column 3 is centred at 0.35. Rows
        // stack downward from the top in 0.07 steps.
        val t=1f/k.rows[index].size
        width=t
        height=0.07f
        centerX=t/2+column*t
        centerY=1-0.07f /2-0.07f*index
        (nodes[1] as SpriteNode).texture=if (k.shiftOn) activeTexture; else normalTexture
        super.layout()
    }

    override fun hitTest(f: Float, f1: Float): Boolean {
        // An inactive keyboard is neither drawn nor hit.
        return if (!keyboardState.active){
            false
        }else{
            super.hitTest(f, f1)
        }
    }

}
