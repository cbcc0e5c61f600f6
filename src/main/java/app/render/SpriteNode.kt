/*
 * Sizes a widget's text sprite so the text keeps its proportions inside the owner's box.
 */
package app.render

class SpriteNode(val owner: Widget, texture: GlTexture, val tiled:Boolean) : SceneNode(owner.renderer.plane, texture, if (tiled) FloatArray(16) else owner.matrix) {
    @JvmField var scale=1f

    /**
     * With scale 1, boxAspect 2, color 100 and textHeight 50, the else branch gives aspectRatio
     * 0.02 and fit min(50, 2)=2, so the pair is (2, 0.04).
     */
    fun computeFit():Pair<Float,Float>{
        val textTexture=texture as TextTexture
        val boxWidth=owner.width
        val boxHeight=owner.height
        var scaleY=scale
        val textWidth=textTexture.color
        val heightPixels=textTexture.textHeight
        val boxAspect=textTexture.factory.renderer.height*boxWidth/(textTexture.factory.renderer.width*boxHeight)
        val textWidthF=textWidth.toFloat()
        val textAspect=textWidthF/heightPixels
        var scaleX:Float
        if (boxAspect>textWidthF){
            scaleX=textWidthF/boxAspect*scaleY
        }else{
            val aspectRatio=boxAspect/textWidthF
            val fit=Math.min(1/aspectRatio,textAspect)
            scaleX=fit*scaleY
            scaleY=scaleX*aspectRatio
        }
        return Pair(scaleX,scaleY)
    }
}
