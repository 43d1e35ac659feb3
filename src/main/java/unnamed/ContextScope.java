/*
 * Wraps a given coroutine context as a CoroutineScope, returning it unchanged from
 * getCoroutineContext and printing it inside toString.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;

public final class ContextScope implements CoroutineScope {
    public final CoroutineContext context;

    @Override
    public CoroutineContext getCoroutineContext() {
        return this.context;
    }

    public ContextScope(CoroutineContext context) {
        this.context = context;
    }

    @Override
    public String toString() {
        return "CoroutineScope(coroutineContext=" + this.getCoroutineContext() + ')';
    }
}
