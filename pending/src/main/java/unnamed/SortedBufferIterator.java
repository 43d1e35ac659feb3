/*
 * Yields a source iterator's elements in comparator order: the source is drained into a list and
 * sorted, then each computeNext call takes one element from that list and publishes it through the
 * inherited hasNext and next fields.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SortedBufferIterator<T> extends BufferedIterator<T> {
    public final Iterator<? extends T> source;
    public final Comparator<? super T> comparator;
    public Iterator<T> sorted;

    public SortedBufferIterator(Iterator<? extends T> source, Comparator<? super T> comparator) {
        super();
        this.source = source;
        this.comparator = comparator;
    }

    @Override
    public void computeNext() {
        // The whole source is buffered and sorted once, before the first element is produced
        if (!this.initialized) {
            List<T> l = IteratorUtils.toList(this.source);
            // Collections.sort is stable, so elements the comparator ranks equal keep their source
            // order.
            Collections.sort(l, this.comparator);
            this.sorted = l.iterator();
        }
        this.hasNext = this.sorted.hasNext();
        if (this.hasNext) {
            this.next = this.sorted.next();
        }
    }
}
