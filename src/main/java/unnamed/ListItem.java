package unnamed;

/**
 * One entry of the list an ItemListSource exposes.
 */
public interface ListItem {
}
