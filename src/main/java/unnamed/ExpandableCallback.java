/*
 * Declares a collapse notification and a query for the expanded index.
 */
package unnamed;

public interface ExpandableCallback {

    void onCollapse();
    int getExpandedIndex();

}
