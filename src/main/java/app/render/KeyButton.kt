/*
 * Each key of the on-screen login keyboard edits the login string stored in preferences, with
 * keyboardState.cursor as the index of the character before the insertion point and -1 for the
 * start. A press clamps the cursor, then closes the keyboard, deletes, toggles shift or inserts a
 * character, and sets loginField.editing so the field rebuilds its text on its next register. Keys
 * draw and take touches only while keyboardState.active holds.
 */
package app.render

import velravan.alexey.cinderella3.R
import java.util.Locale

class KeyButton(val keyboardState: HintPanel, val key: String, val index:Int, val column:Int) : Widget(keyboardState.owner.context, keyboardState.owner.context.engine.renderer) {
    val normalTexture: GlTexture
    val activeTexture: GlTexture

    init{
        val gameRenderer=keyboardState.owner.context.engine.renderer
        // special keys are recognised by reference, not by content
        if (key===keyboardState.deleteKey){
            activeTexture=gameRenderer.widgets.createTexture(R.drawable.down)
            normalTexture=activeTexture
        }else if (key===keyboardState.shiftKey) {
            activeTexture = gameRenderer.widgets.createTexture(R.drawable.shift)
            normalTexture = activeTexture
        }else{
            // Two label textures let layout swap the case by shiftOn without making new text each
            // frame.
            activeTexture = gameRenderer.widgets.createText(key.uppercase(Locale.ROOT), gameRenderer.textureSize*4)
            normalTexture = gameRenderer.widgets.createText(key, gameRenderer.textureSize*4)
        }
            addTexture(gameRenderer.widgets.createTexture(R.drawable.frame))
            addTextureNode(normalTexture,true)
    }

    override fun onPress(){
        val keyboard=keyboardState
        val login=keyboard.owner.context.engine.app.login
        // Clamping to -1..length-1 keeps the substrings below in range if the login changed
        // elsewhere.
        keyboard.cursor=Math.max(-1,keyboard.cursor)
        keyboard.cursor=Math.min(login.length-1,keyboard.cursor)
        if (key===keyboard.enterKey){
            keyboard.active=false
            keyboard.owner.loginField.editing=true
        }else if (key===keyboardState.deleteKey) {
            if (keyboard.cursor > -1) {
                // Removes the character at the cursor and steps the cursor left; at -1 nothing is
                // deleted.
                keyboard.owner.context.engine.app.preferences.writeValue(login.substring(0, keyboard.cursor)+login.substring(keyboard.cursor+1,login.length), "login")
                keyboard.cursor -= 1
            }
        }else if (key === keyboard.shiftKey) {
            keyboard.shiftOn=!keyboard.shiftOn
            keyboard.owner.hintPanel.refresh()
        } else {
            // Typing stops once the login exceeds 15 characters, so it grows to at most 16. This
            // return also skips marking loginField for editing.
            if (login.length>15){
                return
            }
            // Login abcd with cursor 2 and key x gives abcxd and cursor 3; shift applies to one
            // character, then clears.
            keyboard.owner.context.engine.app.preferences.writeValue(login.substring(0,keyboard.cursor+1)+(if (keyboard.shiftOn) key.uppercase(Locale.getDefault()) else key)+login.substring(keyboard.cursor+1,login.length),"login")
            keyboard.owner.hintPanel.cursor +=1
            if (keyboard.shiftOn) {
                keyboard.shiftOn = false
                keyboard.owner.hintPanel.refresh()
            }
        }
        keyboard.owner.loginField.editing=true
    }

    override fun register(){
        if (!keyboardState.active){
            return
        }
        super.register()
    }

    override fun layout(){
        val keyboard=keyboardState
        // Row 0 sits at the bottom. A 10-key row at column 3, index 2 gives width 0.1, centerX
        // 0.35 and centerY 0.825.
        val keyWidth=1f/keyboard.rows[index].size
        width=keyWidth
        height=0.07f
        centerX=keyWidth/2+column*keyWidth
        centerY=1-0.07f /2-0.07f*index
        (nodes[1] as SpriteNode).texture=if (keyboard.shiftOn) activeTexture; else normalTexture
        super.layout()
    }

    override fun hitTest(x: Float, y: Float): Boolean {
        return if (!keyboardState.active){
            false
        }else{
            super.hitTest(x, y)
        }
    }

}
