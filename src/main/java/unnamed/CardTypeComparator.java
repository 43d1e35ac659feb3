/*
 * Orders payment cards by the position of their card type in a caller-given list, putting types
 * absent from that list after every listed one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

public final class CardTypeComparator<T> implements Comparator<T> {
   public final ArrayList order;

   @Override
   public final int compare(T first, T second) {
      // Elements must be CreditCard. Unknown types rank as Integer.MAX_VALUE, so two unknown types
      // compare equal and keep their input order in a stable sort.
      int firstIndex = CollectionsKt.indexOf(this.order, ((CreditCard)first).getCardType());
      Integer firstRank = firstIndex;
      if (firstIndex == -1) {
         firstRank = Integer.MAX_VALUE;
      }

      int secondIndex = CollectionsKt.indexOf(this.order, ((CreditCard)second).getCardType());
      Integer secondRank = secondIndex;
      if (secondIndex == -1) {
         secondRank = Integer.MAX_VALUE;
      }

      return ComparisonsKt.compareValues((Comparable)firstRank, (Comparable)secondRank);
   }

   public CardTypeComparator(ArrayList order) {
      this.order = order;
   }
}
