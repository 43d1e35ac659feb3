/*
 * Serializable menu category with public fields and final getters; name and items are null rather
 * than empty when unset.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

/** One category of a menu: its name and the items listed under it. */
public final class MenuSection implements Serializable {
    public String name;
    public List<FieldItem> items;

    public final String getName() {
        return this.name;
    }

    public final List<FieldItem> getItems() {
        return this.items;
    }
}
