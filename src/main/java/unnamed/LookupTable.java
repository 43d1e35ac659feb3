/*
 * Implementations choose how the points are stored; callers pick lookup or lookupVar by whether
 * timing may depend on the index.
 */
package unnamed;

/**
 * Table of precomputed points, read by index. lookup reads every entry so that its timing does
 * not depend on the index; lookupVar reads only the chosen one.
 */
public interface LookupTable {
    int getSize();

    Point2 lookup(int index);

    Point2 lookupVar(int index);

    Point2 getPoint(int index);

    /**
     * Defaults to the uniform-timing lookup, so implementations get it unless they override this
     * method.
     */
    default Point2 computePoint(int index) {
        return lookup(index);
    }
}
