/*
 * Called from MapContainerLayout's touch dispatch: onUserTouch receives only first-finger down
 * events, and onZoomStart and onZoomEnd bracket each pinch.
 */
package unnamed;

import android.view.MotionEvent;

/**
 * Touch gestures on a map, as MapContainerLayout sees them before the map does.
 */
public interface MapGestureListener {
    void onUserTouch(MotionEvent motionEvent);

    /** Returns true to consume the double tap, so the map does not zoom in. */
    boolean onDoubleTap();

    void onZoomStart();

    void onZoomEnd();
}
