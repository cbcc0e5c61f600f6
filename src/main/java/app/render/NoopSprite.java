/*
 * A widget whose press handler does nothing, so taps on it have no effect.
 */
package app.render;

public final class NoopSprite extends Widget {
	@Override
	public final void onPress() {
	}

	public NoopSprite(BaseScene scene, GameRenderer game) {
		super(scene, game);
	}

}
