/*
 * Kotlin one-argument predicate that is true only for java.io.File objects; the shared INSTANCE is
 * handed to removeAll.
 */
package unnamed;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Matches entries that are local files.
public final class IsFileFilter extends Lambda implements Function1 {
    public static final IsFileFilter INSTANCE = new IsFileFilter();

    public IsFileFilter() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        // Boxes the boolean for the Function1 contract.
        return accepts(obj);
    }

    public final boolean accepts(Object obj) {
        return obj instanceof File;
    }
}
