/*
 * Orders rate packages by ascending value with Double.compare; setupRateList sorts with the shared
 * INSTANCE, so its first package has the lowest value.
 */
package unnamed;

import java.util.Comparator;

public final class RateValueComparator implements Comparator<ValueItem> {
    public static final RateValueComparator INSTANCE = new RateValueComparator();

    @Override
    public final int compare(ValueItem o1, ValueItem o2) {
        return Double.compare(o1.getValue(), o2.getValue());
    }
}
