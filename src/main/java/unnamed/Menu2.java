/*
 * Serializable menu record with public fields, getters, and a check of whether the menu has an id
 * yet. categories keeps whatever list reference is assigned.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public final class Menu2 implements Serializable {
    public Boolean available;
    public List<MenuSection> categories;
    public String description;
    public String id;
    public String name;


    /**
     * Treats a missing or empty id as new. For example, a null id and an id of "" both give true,
     * and any non-empty id gives false.
     */
    public final boolean isNewMenu() {
        CharSequence id = this.id;
        return id == null || id.length() == 0;
    }

    public final Boolean getAvailable() {
        return this.available;
    }



    public final List<MenuSection> getCategories() {
        return this.categories;
    }



    public final String getDescription() {
        return this.description;
    }



    public final String getId() {
        return this.id;
    }



    public final String getName() {
        return this.name;
    }


}
