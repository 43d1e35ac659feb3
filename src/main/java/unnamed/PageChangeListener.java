/*
 * Callback with no arguments for a page change; it does not say which page.
 */
package unnamed;

public interface PageChangeListener {
    void onPageChanged();
}
