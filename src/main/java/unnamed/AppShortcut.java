/*
 * Serializable holder of one string field, read through getAvailable; it declares nothing else.
 */
package unnamed;

import java.io.Serializable;

public class AppShortcut implements Serializable {
    /** Who the shortcut is for; "drv" marks a driver-app shortcut. */
    public String available;

    public String getAvailable() {
        return available;
    }
}
