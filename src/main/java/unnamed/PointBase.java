package unnamed;

/**
 * Precomputed data cached on a curve for one point.
 */
public interface PointBase {
}
