/*
 * Orders CityInfo items by validTo via compareValues, with null dates before any non-null date.
 */
package unnamed;

import java.util.Comparator;

public final class ValidToComparator<T> implements Comparator<T> {
  @Override
  public final int compare(T a, T b) {
    return kotlin.comparisons.ComparisonsKt.compareValues(
            (((CityInfo) a).getValidTo()), (((CityInfo) b).getValidTo()));
  }
}
