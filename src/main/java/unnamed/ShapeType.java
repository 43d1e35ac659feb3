/*
 * Enumerates two shape kinds, LINEAR and RADIAL.
 */
package unnamed;

public enum ShapeType {
    LINEAR,
    RADIAL
}
