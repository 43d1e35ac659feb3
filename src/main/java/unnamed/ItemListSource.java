/*
 * Interface that provides a list of ListItem objects through a single getter.
 */
package unnamed;

import java.util.List;

public interface ItemListSource
{
    List<ListItem> getItems();
}
