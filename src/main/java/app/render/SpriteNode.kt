package app.render

/**
 * Tiled nodes own a matrix that Widget.layout fills. The rest share the owner's matrix array and
 * follow it directly.
 */
class SpriteNode(val owner: Widget, texture: GlTexture, val tiled:Boolean) : SceneNode(owner.renderer.plane, texture, if (tiled) FloatArray(16) else owner.matrix) {
    @JvmField var scale=1f

    /**
     * Returns x and y scales that fit the text texture in the owner's box, keeping the text's
     * aspect and applying scale.
     */
    fun computeFit():Pair<Float,Float>{
        val c=texture as TextTexture
        val p=owner
        val a=p.width
        val e=p.height
        var b=scale
        val g=c.width2
        val g1=c.height2
        val a1=c.factory.renderer.height*a/(c.factory.renderer.width*e)
        val g_1=g.toFloat()
        val p_1=g_1/g1
        var b1:Float
        if (a1>g_1){
            b1=g_1/a1*b
        }else{
            val c_1=a1/g_1
            val d=Math.min(1/c_1,p_1)
            b1=d*b
            b=b1*c_1
        }
        return Pair(b1,b)
    }
}
