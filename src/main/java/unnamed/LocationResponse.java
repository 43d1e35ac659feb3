/*
 * Serializable reply holder with a single public status string, which stays null until something
 * sets it.
 */
package unnamed;

import java.io.Serializable;

/**
 * Base of the map-provider replies (Google-style): status is "OK" on success.
 */
public class LocationResponse implements Serializable {
    public String status;
}
