package app.render;

/**
 * Touch handlers implement down, move and up; the fields keep touch state for each handler.
 */
public abstract class BaseInputHandler extends MapCollectionHelper {
    public int pointerId;
    public boolean isDragging;
    public boolean isPressed;

    public abstract void onTouchMove(ShaderProgram2 program, int x);

    public abstract void onTouchDown(ShaderProgram2 program, int y);

    public abstract void onTouchUp(ShaderProgram2 program, int pointerId);
}
