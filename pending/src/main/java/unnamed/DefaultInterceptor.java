/*
 * Interceptor whose constructor always supplies a new DefaultConfig to BaseInterceptor.
 */
package unnamed;

public class DefaultInterceptor extends BaseInterceptor {
    public DefaultInterceptor() {
        super(new DefaultConfig());
    }
}
