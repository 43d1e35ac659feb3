/*
 * Has no fields, so isOutstandingMatch can only test it for null.
 */
package unnamed;

import java.io.Serializable;

public class OutstandingPayment implements Serializable {
}
