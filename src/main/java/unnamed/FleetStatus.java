/*
 * Empty serializable type; its instances carry no state of their own.
 */
package unnamed;

import java.io.Serializable;

public class FleetStatus implements Serializable {
}
