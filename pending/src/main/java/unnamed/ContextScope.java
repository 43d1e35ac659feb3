package unnamed;

/**
 * Holds a fixed context, returned by t() and shown by toString.
 */
public final class ContextScope implements ho2 {
    public final jh2 context;

    @Override
    public jh2 t() {
        return this.context;
    }

    public ContextScope(jh2 context) {
        this.context = context;
    }

    @Override
    public String toString() {
        return "CoroutineScope(coroutineContext=" + this.t() + ')';
    }
}
