package app.render

/**
 * How often a FramebufferNode renders again: once, on each frame, or on a share of frames that
 * grows with the quality scale.
 */
enum class RenderQuality {
    once, eachFrame, quality10fps, quality1fps
}
