/*
 * Wraps one game application object so coroutines and callbacks can pass it along together.
 */
package app.render;

import velravan.alexey.cinderella3.GameApplicationSDK16;

public final class AppHolder {
    public final GameApplicationSDK16 app;

  public AppHolder(GameApplicationSDK16 app) {
    this.app = app;
  }

}
