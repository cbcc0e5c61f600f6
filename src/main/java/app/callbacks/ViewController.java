/*
 * Declares the contract for a view controller. It covers access to its ViewHolder renderer,
 * attaching and detaching the view, and adding or removing Layers. It also covers visibility,
 * hidden, enabled and paused state, plus timing through position, duration, start and end times,
 * seeking and relative moves. Size, toggle and scroll listeners are registered through setters,
 * and the controller state is exposed as a ControllerState.
 */
package app.callbacks;

import layers.Layer;
import states.ControllerState;

public interface ViewController {

    ViewHolder getRenderer();

    void attachView();

    int getIndex();

    boolean addLayer(Layer layer);

    int getCount();

    void removeLayer(Layer layer);

    boolean isVisible();

    ControllerState getState();

    long getPosition();

    boolean isFinished();

    void  hide();

    void  detachView();

    boolean isAnimating();

    void attachViewAfter(long pos);

    void setSizeListener(SizeListener listener);

    void setToggleListener(ToggleListener listener);

    void setHidden(boolean hidden);

    void  setVisibleState(boolean state);

    boolean isReady();

    long getDuration();

    void  resetPosition();

    void  seekTo(long id);

    boolean isPaused();

    long getEndTime();

    void attachViewVisible(boolean pos);

    void moveBy(long id);

    void setScrollListener(ScrollListener listener);

    void setEnabledState(boolean enabled);

    void setEnabledAt(boolean enabled,int start);

    void setEnabledNamed(boolean enabled,String align);

    long getStartTime();
}
