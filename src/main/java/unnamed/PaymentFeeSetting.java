/*
 * Serializable type without fields, so an instance carries nothing beyond its presence.
 */
package unnamed;

import java.io.Serializable;

public class PaymentFeeSetting implements Serializable {
}
