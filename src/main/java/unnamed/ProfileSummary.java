/*
 * Empty type; implementing Serializable lets instances go through Java serialization.
 */
package unnamed;

import java.io.Serializable;

public class ProfileSummary implements Serializable {
}
