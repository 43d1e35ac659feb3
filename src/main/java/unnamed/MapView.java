/*
 * Tencent map view subclass that adds only a stored focus point; setFocus keeps the given Point
 * object itself rather than a copy.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;

/**
 * The Tencent map view with a focus: the screen point that stands for the map center.
 */
public class MapView extends com.tencent.tencentmap.mapsdk.maps.MapView {
    private Point focus;

    public MapView(Context context) {
        super(context);
    }

    public void setFocus(Point focus) {
        this.focus = focus;
    }
}
