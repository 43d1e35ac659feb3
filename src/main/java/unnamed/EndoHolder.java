/*
 * Mutable holder pairing a Curve key with a Point2 through plain getters and setters. Both fields
 * stay null until set.
 */
package unnamed;

public class EndoHolder implements PointBase {
    public Curve key;
    public Point2 point;

    public Curve getKey() {
        return key;
    }

    public Point2 getPoint() {
        return point;
    }

    public void setKey(Curve key) {
        this.key = key;
    }

    public void setPoint(Point2 point) {
        this.point = point;
    }
}
