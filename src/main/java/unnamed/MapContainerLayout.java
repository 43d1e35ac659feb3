/*
 * Overrides dispatchTouchEvent so every touch in the frame is seen here first. Each event goes to
 * two optional listeners, then to two detectors, and is normally handed on to the child map.
 * Listeners may be set or replaced at any time, and a null listener is skipped. Only a consumed
 * double tap stops an event from reaching the map.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * Frame around a map view that watches the touch stream before the map gets it: touches, double
 * taps and pinch zooms go to the gesture listener, the start and end of each touch to the
 * container listener.
 */
public final class MapContainerLayout extends FrameLayout {

    public interface ContainerListener {
        /** A finger went down, so the camera may start to move. */
        void onCameraChanging();

        /** The last finger went up, so the camera may come to rest. */
        void onCameraSettled();
    }

    /**
     * Its only override is onDoubleTap, and every other callback keeps SimpleOnGestureListener's
     * false, so onTouchEvent returns true only for a consumed double tap.
     */
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private MapGestureListener gestureListener;
    private ContainerListener containerListener;
    private Point centerCoordinates;

    public MapContainerLayout(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // With no listener the answer is false, which leaves the double tap to the map's
                // own zoom.
                return gestureListener != null && gestureListener.onDoubleTap();
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (gestureListener != null) {
                    gestureListener.onZoomStart();
                }
                // Returning true makes the detector keep tracking the pinch, so onScaleEnd fires
                // when it finishes.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (gestureListener != null) {
                    gestureListener.onZoomEnd();
                }
            }
        });
    }

    public void setGestureListener(MapGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setContainerListener(ContainerListener containerListener) {
        this.containerListener = containerListener;
    }

    /** The screen point the map fragment treats as the map center. */
    public void setCenterCoordinates(Point centerCoordinates) {
        this.centerCoordinates = centerCoordinates;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The masked action ignores pointer indexes, so extra fingers land in default and notify
        // nobody. A pinch therefore gives one changing call when the first finger goes down and
        // one settled call when the last finger lifts.
        switch (ev.getActionMasked()) {
            // The listener calls run before the detectors, so onUserTouch and onCameraChanging
            // come before any zoom start of the same gesture.
            case MotionEvent.ACTION_DOWN:
                if (gestureListener != null) {
                    gestureListener.onUserTouch(ev);
                }
                if (containerListener != null) {
                    containerListener.onCameraChanging();
                }
                break;
            // A cancel counts as a lift, so a gesture taken over by a parent still ends with
            // onCameraSettled.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (containerListener != null) {
                    containerListener.onCameraSettled();
                }
                break;
            default:
                break;
        }
        // The scale detector's result is ignored, so pinches always reach the map as well.
        scaleDetector.onTouchEvent(ev);
        // A double tap the listener consumed never reaches the map.
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
