/*
 * Empty serializable type: an instance carries no data, only its type.
 */
package unnamed;

import java.io.Serializable;

public class TripConfig implements Serializable {
}
