package app.ads

/**
 * Represents the data for an InfoIcon for the request.
 *
 * @property imageUrl The URL of the image to be displayed as the InfoIcon.
 * @property clickthroughUrl The URL to navigate to when the InfoIcon is clicked.
 * @property position The position of the InfoIcon on the screen.
 * @property margin The margin around the InfoIcon.
 * @property padding The padding inside the InfoIcon.
 * @property size The size of the InfoIcon.
 */
data class InfoIcon(
  @JvmField val imageUrl: String = "",
  @JvmField val clickthroughUrl: String = "",
  @JvmField val position: Position = Position.TOP_LEFT,
  @JvmField val margin: DoubleSize = DoubleSize(),
  @JvmField val padding: DoubleSize = DoubleSize(),
  @JvmField val size: DoubleSize = DoubleSize(),
) {
  /** Corner of the screen the InfoIcon is anchored to. */
  enum class Position {
    /**
     * TOP_LEFT is the position used when none is supplied.
     */
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
  }
}
