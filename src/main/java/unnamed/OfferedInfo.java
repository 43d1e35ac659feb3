/*
 * Serializable carrier of one offer's estimate, in seconds, with a getter and no setter.
 */
package unnamed;

import java.io.Serializable;

public class OfferedInfo implements Serializable {
    // used by mixed
    /** Estimated time of the offer, in seconds. */
    public long estimateValue;

    public long getEstimateValue() {
        return estimateValue;
    }
}
