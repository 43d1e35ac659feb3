package unnamed;

/**
 * Marker for a source of values; SourceProvider adds its delegate.
 */
public interface Source {
}
