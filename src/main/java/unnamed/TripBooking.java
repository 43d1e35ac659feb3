/*
 * Serializable holder of a referral's promos, kept as an untyped object list.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * The first-booking package of a referral.
 */
public class TripBooking implements Serializable {
    public List<Object> promos;
}
