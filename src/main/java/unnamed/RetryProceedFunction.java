/*
 * Adapts an OkHttp chain and request into a one-argument function that proceeds with a given
 * timeout. The boxed invoke unboxes the number and calls the int form, which applies the same
 * millisecond value to the connect, read and write timeouts before proceeding. Any throwable
 * leaves through sneakyThrow unwrapped, so callers can catch SocketTimeoutException directly.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class RetryProceedFunction extends Lambda<Response> implements Function1<Object, Response> {
    public final Interceptor.Chain chain;
    public final Request request;

    @Override
    public Response invoke(Object timeout) {
        return invoke(((Number) timeout).intValue());
    }

    public final Response invoke(int timeout) {
        try {
            return this.chain.withConnectTimeout(timeout, TimeUnit.MILLISECONDS).withReadTimeout(timeout, TimeUnit.MILLISECONDS).withWriteTimeout(timeout, TimeUnit.MILLISECONDS).proceed(this.request);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public RetryProceedFunction(Interceptor.Chain chain, Request request) {
        // The argument 1 is the function's arity for the Kotlin Lambda base class.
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
