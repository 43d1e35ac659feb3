/*
 * A Serializable type with no fields or methods of its own.
 */
package unnamed;

import java.io.Serializable;

public class SavedPlace implements Serializable {
}
