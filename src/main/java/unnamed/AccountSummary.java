/*
 * A serializable type with no fields, so an instance carries no data.
 */
package unnamed;

import java.io.Serializable;

public class AccountSummary implements Serializable {
}
