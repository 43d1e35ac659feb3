/*
 * Abstract type whose subclasses implement reset and accept a Point position.
 */
package unnamed;

import android.graphics.Point;

public abstract class PointHandler {
    public abstract void reset();

    public abstract void setPosition(Point point);
}
