/*
 * Has no fields or methods; instances carry only their type.
 */
package unnamed;

import java.io.Serializable;

public final class ProfileUpdatedEvent implements Serializable {
}
