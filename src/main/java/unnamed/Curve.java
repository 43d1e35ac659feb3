package unnamed;

/**
 * An efficiently computable endomorphism of an elliptic curve, used to split scalars (GLV).
 */
public interface Curve {
}
