/*
 * Implements getPoint by passing the time unchanged to computePoint.
 */
package unnamed;

public abstract class BaseTrackAccessor implements LookupTable
{
    @Override
    public Point2 getPoint(int time) {
        return computePoint(time);
    }
}
