/*
 * Resolves a host name to its addresses through the platform resolver. DEFAULT is built once, when
 * the interface is initialized, and it is a SystemDnsResolver.
 */
package unnamed;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public interface DnsResolver {
    DnsResolver DEFAULT = createDefault();

    static DnsResolver createDefault() {
        new DnsResolverFactory(null);
        return new DnsResolverFactory.SystemDnsResolver();
    }

    List<InetAddress> resolve(final String hostname) throws UnknownHostException;

    final class DnsResolverFactory
    {
        public DnsResolverFactory() {
        }

        /**
         * The marker argument is ignored; it only delegates to the no-arg constructor.
         */
        public DnsResolverFactory(DefaultConstructorMarker marker) {
            this();
        }
        
        public static final class SystemDnsResolver implements DnsResolver
        {
            @Override
            public List<InetAddress> resolve(final String hostname) throws UnknownHostException {
                try {
                    // Returns every address InetAddress.getAllByName finds, in its order; an
                    // UnknownHostException it throws for a name that can't be resolved passes
                    // through unchanged.
                    return ArraysKt.toList(InetAddress.getAllByName(hostname));
                } catch (NullPointerException e) {
                    // a failing platform lookup is reported as an unknown host
                    UnknownHostException unknownHost = new UnknownHostException("Broken system behaviour for dns lookup of "
                            + hostname);
                    // Keeps the NullPointerException as the cause, so the platform failure stays
                    // visible in stack traces.
                    unknownHost.initCause(e);
                    throw unknownHost;
                }
            }
        }
    }
}
