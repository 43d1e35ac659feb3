package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * One-argument function that proceeds with the request after passing the same millisecond timeout
 * to three chained chain calls.
 */
public final class RetryProceedFunction extends uj2 implements wi2 {
    public final ow2.a chain;
    public final tw2 request;

    @Override
    public Object invoke(Object timeout) {
        // Boxed entry point; the argument must be a Number.
        return invoke(((Number) timeout).intValue());
    }

    public final vw2 invoke(int timeout) {
        try {
            return this.chain.a(timeout, TimeUnit.MILLISECONDS).d(timeout, TimeUnit.MILLISECONDS).c(timeout, TimeUnit.MILLISECONDS).b(this.request);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public RetryProceedFunction(ow2.a chain, tw2 request) {
        super(1);
        this.chain = chain;
        this.request = request;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
