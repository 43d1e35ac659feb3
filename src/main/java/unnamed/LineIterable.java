/*
 * Exposes the lines of a BufferedReader as a Kotlin Sequence, reading a line only when the
 * iterator asks for one. Every call to iterator makes a new iterator over the same reader, so a
 * second pass goes on from where the first stopped instead of starting over. hasNext reads ahead
 * into nextLine and sets done at the end of input. next then hands over that buffered line and
 * clears it.
 */
package unnamed;

import kotlin.jvm.internal.markers.KMappedMarker;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

import java.io.BufferedReader;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LineIterable implements Sequence<String> {
    public final BufferedReader reader;

    public LineIterable(BufferedReader reader) {
        Intrinsics.checkNotNullParameter(reader, "reader");
        this.reader = reader;
    }

    @Override
    public Iterator<String> iterator() {
        final class LinesIterator implements Iterator<String>, KMappedMarker {
            public String nextLine;
            public boolean done;

            @Override
            public boolean hasNext() {
                try {
                    String str = this.nextLine;
                    // A read happens only when no line is buffered and the end has not been seen,
                    // so repeated hasNext calls use up at most one line.
                    if (str == null && !this.done) {
                        this.nextLine = LineIterable.getReader(LineIterable.this).readLine();
                        if (this.nextLine == null) {
                            this.done = true;
                        }
                    }
                    return this.nextLine != null;
                } catch (Throwable thrown) {
                    // The checked IOException from readLine goes out unchanged through rethrow,
                    // without being wrapped.
                    throw rethrow(thrown);
                }
            }

            @Override
            public String next() {
                // The line is cleared before it is returned, so the following hasNext reads a
                // fresh one.
                if (hasNext()) {
                    String str = this.nextLine;
                    this.nextLine = null;
                    Intrinsics.checkNotNull(str);
                    return str;
                }
                throw new NoSuchElementException();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }

            // Rethrows the checked exception of readLine without declaring it
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
        return new LinesIterator();
    }

    public static final BufferedReader getReader(LineIterable iterable) {
        return iterable.reader;
    }
}
