package unnamed;

/**
 * Table of precomputed points, read by index.
 */
public interface LookupTable {
    Point2 getPoint(int index);

    Point2 computePoint(int index);
}
