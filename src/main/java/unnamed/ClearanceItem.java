/*
 * Serializable class with no fields; an instance carries only its type.
 */
package unnamed;

import java.io.Serializable;

public class ClearanceItem implements Serializable {
}
