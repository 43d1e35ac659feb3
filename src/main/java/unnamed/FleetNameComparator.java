/*
 * Orders FleetItem values by name, ignoring case, to sort the fleet list; names must be non-null
 * or checkNotNull throws.
 */
package unnamed;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;
import java.util.Locale;

public final class FleetNameComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t1, T t2) {
        String str = ((FleetItem) t1).getName();
        Intrinsics.checkNotNull(str);
        // A fixed locale keeps the lowercasing, and so the order, the same on every device.
        Locale locale = Locale.US;
        String str2 = str.toLowerCase(locale);
        String str3 = ((FleetItem) t2).getName();
        Intrinsics.checkNotNull(str3);
        Locale locale2 = Locale.US;
        String str4 = str3.toLowerCase(locale2);
        return ComparisonsKt.compareValues(str2, str4);
    }
}
