/*
 * Static helper around java.lang.reflect.Proxy; castTo is its one entry point and it keeps no
 * state.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * Turns an InvocationHandler handed over the support library boundary into an instance of a
 * boundary interface: every call on the result goes to the handler. A null handler gives null.
 */
public final class BoundaryProxyUtil {
    private BoundaryProxyUtil() {
    }

    public static <T> T castTo(Class<T> clazz, InvocationHandler handler) {
        if (handler == null) {
            return null;
        }
        // clazz must be an interface that this class's own loader can see, or newProxyInstance
        // throws IllegalArgumentException; the proxy implements only that one interface.
        return clazz.cast(Proxy.newProxyInstance(
                BoundaryProxyUtil.class.getClassLoader(), new Class<?>[] {clazz}, handler));
    }
}
