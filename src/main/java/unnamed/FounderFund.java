/*
 * Serializable type with no members; instances carry no state.
 */
package unnamed;

import java.io.Serializable;

public class FounderFund implements Serializable {
}
