package ru.elvetec.girl_princess2

import app.render.GameRenderer
import app.render.GlTexture
import app.render.MorphShaderProgram

/**
 * Program of the icon layers that DressUpScreen builds with a variant and, for some, a mask
 * texture. It draws as MorphShaderProgram.
 */
class IconShader(renderer: GameRenderer, mask: GlTexture?, variant: Int) : MorphShaderProgram(renderer) {
    constructor(renderer: GameRenderer, variant: Int) : this(renderer, null, variant)
}
